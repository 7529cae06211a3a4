// Stand-in for the Mapbox Maps SDK (not served): a loaded style (see MapboxStyleManager).
package com.mapbox.maps

class Style internal constructor(state: StyleState) : MapboxStyleManager({ state }) {

    internal val state: StyleState = state

    /** True while this style is the one its map shows. */
    var isValid: Boolean = true
        internal set

    companion object {
        const val STANDARD = "mapbox://styles/mapbox/standard"
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v12"
        const val OUTDOORS = "mapbox://styles/mapbox/outdoors-v12"
        const val LIGHT = "mapbox://styles/mapbox/light-v11"
        const val DARK = "mapbox://styles/mapbox/dark-v11"
        const val SATELLITE = "mapbox://styles/mapbox/satellite-v9"
        const val SATELLITE_STREETS = "mapbox://styles/mapbox/satellite-streets-v12"
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
