// Stand-in for the Mapbox Maps SDK (not served): how a map view is created.
package com.mapbox.maps

import android.content.Context
import com.mapbox.maps.plugin.Plugin

/**
 * The SDK's constructor also takes an antialiasing sample count, which this stub has no parameter
 * for.
 */
class MapInitOptions @JvmOverloads constructor(
    val context: Context,
    var mapOptions: MapOptions = MapOptions.Builder().pixelRatio(context.resources.displayMetrics.density).build(),
    val plugins: List<Plugin> = defaultPluginList,
    val cameraOptions: CameraOptions? = null,
    val textureView: Boolean = false,
    val styleUri: String? = Style.STANDARD
) {
    companion object {
        @JvmStatic
        val defaultPluginList: List<Plugin> = listOf(
            Plugin(Plugin.MAPBOX_CAMERA_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_GESTURES_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_COMPASS_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_LOGO_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_ATTRIBUTION_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID),
            Plugin(Plugin.MAPBOX_LIFECYCLE_PLUGIN_ID)
        )
    }
}
