// Stand-in for the Mapbox Maps SDK (not served): the logo ornament of a map view.
package com.mapbox.maps.plugin.logo

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.OrnamentSettings

class LogoSettings : OrnamentSettings(position = Gravity.BOTTOM or Gravity.START)

class LogoPlugin internal constructor() : OrnamentPlugin<LogoSettings>(LogoSettings())

object LogoUtils {
    @JvmStatic
    fun getLogo(mapView: MapView): LogoPlugin = mapView.logoPlugin
}

val MapView.logo: LogoPlugin get() = LogoUtils.getLogo(this)
