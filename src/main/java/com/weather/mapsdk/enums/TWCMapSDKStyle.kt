package com.weather.mapsdk.enums

/**
 * The enum for defining map styles for the map view
 */
enum class TWCMapSDKStyle() {

    /**< Light theme for the map */
    Light("Light", "mapbox://styles/weather/cjztulcx20v4g1do6vq5vq04z"),

    /**< Dark theme for the map */
    Dark("Dark", "mapbox://styles/weather/cjzvsbgnz05zv1dovfz0tqlxy"),

    /**< Satellite theme for the map */
    Satellite("Satellite", "mapbox://styles/weather/cjzvsbamf05zi1cmvrhymr59i"),

    /**< First available custom style */
    Custom1("Custom 1", "") {
        override fun setName(name: String) {
            styleName = name
        }

        override fun setUri(uri: String) {
            styleUri = uri
        }
    },

    /**< Second available custom style */
    Custom2("Custom 2", "") {
        override fun setName(name: String) {
            styleName = name
        }

        override fun setUri(uri: String) {
            styleUri = uri
        }
    },

    /**< Third available custom style */
    Custom3("Custom 3", "") {
        override fun setName(name: String) {
            styleName = name
        }

        override fun setUri(uri: String) {
            styleUri = uri
        }
    };

    /**
     * Mutable on enum singletons, so a change made through a Custom style applies process-wide to
     * every holder of that constant.
     */
    lateinit var styleName: String
    lateinit var styleUri: String

    constructor(styleName: String, styleUri: String) : this() {
        this.styleName = styleName
        this.styleUri = styleUri
    }

    fun displayName(): String {
        return styleName
    }

    /**
     * No-op for Light, Dark and Satellite; only the Custom constants override these, so the
     * built-in name and URI stay fixed.
     */
    open fun setName(name: String) {}

    open fun setUri(uri: String) {}

}
