/*
 * Loads the alert styles from a raw XML resource on each call, then runs the per-layer feature
 * extraction for every viewport layer, with all of them writing into the same caller-owned set.
 */
package com.weather.mapsdk

import com.weather.mapsdk.utils.xml.TWCMapSDKAlertStyleXMLParser
import com.weather.pangea.core.Point
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun TWCMapView.touchLayers(point: Point, localFeatures: MutableSet<TWCMapSDKFeature>) {
    val alertStyles = TWCMapSDKAlertStyleXMLParser(context).loadAlertStyles(R.raw.map_alert_styles)

    coroutineScope {
        // Layers are inspected one after another
        mapboxViewport.layers.items.values.forEach { layer ->
            async { shapeLayerFeatures(layer, point, alertStyles, localFeatures) }.await()
        }
    }
}
