package com.weather.mapsdk

import com.weather.pangea.core.Point

/**
 * Models used inside the Map SDK only.
 */
internal object TWCMapSDKModalsInternal {
    /**
     * An entity found on the map, such as a feature under a tap.
     */
    internal data class LocalEntity<T>(val value: T)
}

/**
 * Collects the features under [point], hands them to the map's touch callbacks, and records each
 * of them in [localEntities].
 */
internal suspend fun handleTapEventInner(
    localEntities: MutableSet<TWCMapSDKModalsInternal.LocalEntity<Any>>,
    mapView: TWCMapView,
    point: Point,
) {
    val features = mutableSetOf<TWCMapSDKFeature>()
    mapView.collectTapFeatures(features, point)
    features.mapTo(localEntities) { TWCMapSDKModalsInternal.LocalEntity(it) }
}
