// Stand-in for the Mapbox Maps SDK (not served): the attribution ornament of a map view.
package com.mapbox.maps.plugin.attribution

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.OrnamentSettings

class AttributionSettings : OrnamentSettings(position = Gravity.BOTTOM or Gravity.START, marginLeft = 92f)

class AttributionPlugin internal constructor() : OrnamentPlugin<AttributionSettings>(AttributionSettings())

object AttributionUtils {
    @JvmStatic
    fun getAttribution(mapView: MapView): AttributionPlugin = mapView.attributionPlugin
}

val MapView.attribution: AttributionPlugin get() = AttributionUtils.getAttribution(this)
