// Stand-in for the Mapbox Maps SDK (not served): the plugins a map view is created with, and the location puck types.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

/** A plugin of a map view, named by [id]. */
class Plugin(val id: String) {
    companion object {
        const val MAPBOX_GESTURES_PLUGIN_ID = "MAPBOX_GESTURES_PLUGIN_ID"
        const val MAPBOX_CAMERA_PLUGIN_ID = "MAPBOX_CAMERA_PLUGIN_ID"
        const val MAPBOX_ATTRIBUTION_PLUGIN_ID = "MAPBOX_ATTRIBUTION_PLUGIN_ID"
        const val MAPBOX_LOGO_PLUGIN_ID = "MAPBOX_LOGO_PLUGIN_ID"
        const val MAPBOX_COMPASS_PLUGIN_ID = "MAPBOX_COMPASS_PLUGIN_ID"
        const val MAPBOX_SCALEBAR_PLUGIN_ID = "MAPBOX_SCALEBAR_PLUGIN_ID"
        const val MAPBOX_LOCATION_COMPONENT_PLUGIN_ID = "MAPBOX_LOCATION_COMPONENT_PLUGIN_ID"
        const val MAPBOX_LIFECYCLE_PLUGIN_ID = "MAPBOX_LIFECYCLE_PLUGIN_ID"
    }
}

class InvalidPluginConfigurationException(message: String) : RuntimeException(message)

enum class PuckBearing { HEADING, COURSE }

/** The images of a 2D location puck; a null image is not drawn. */
data class LocationPuck2D(
    val topImage: ImageHolder? = null,
    val bearingImage: ImageHolder? = null,
    val shadowImage: ImageHolder? = null,
    val scaleExpression: String? = null,
    val opacity: Float = 1f
)
