// Stand-in for the Mapbox Maps SDK (not served): the compass ornament of a map view.
package com.mapbox.maps.plugin.compass

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.OrnamentSettings

class CompassSettings : OrnamentSettings(position = Gravity.TOP or Gravity.END) {
    var fadeWhenFacingNorth: Boolean = true
}

class CompassPlugin internal constructor() : OrnamentPlugin<CompassSettings>(CompassSettings()) {
    /**
     * Only stored here; the SDK also applies it to the compass.
     */
    var fadeWhenFacingNorth: Boolean
        get() = settings.fadeWhenFacingNorth
        set(value) { settings.fadeWhenFacingNorth = value }
}

object CompassUtils {
    @JvmStatic
    fun getCompass(mapView: MapView): CompassPlugin = mapView.compassPlugin
}

val MapView.compass: CompassPlugin get() = CompassUtils.getCompass(this)
