// Stand-in for the Mapbox Maps SDK (not served): the scale bar ornament of a map view.
package com.mapbox.maps.plugin.scalebar

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.OrnamentSettings

class ScaleBarSettings : OrnamentSettings(position = Gravity.TOP or Gravity.START) {
    var isMetricUnits: Boolean = true
}

class ScaleBarPlugin internal constructor() : OrnamentPlugin<ScaleBarSettings>(ScaleBarSettings()) {
    var isMetricUnits: Boolean
        get() = settings.isMetricUnits
        set(value) { settings.isMetricUnits = value }
}

object ScaleBarUtils {
    @JvmStatic
    fun getScaleBar(mapView: MapView): ScaleBarPlugin = mapView.scaleBarPlugin
}

val MapView.scalebar: ScaleBarPlugin get() = ScaleBarUtils.getScaleBar(this)
