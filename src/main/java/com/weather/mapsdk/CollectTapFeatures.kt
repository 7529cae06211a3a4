/*
 * Collects the features under a tapped point into the caller's set on the main dispatcher, waits
 * for that to finish, then passes them as a list to both the internal and the public tap callback.
 */
package com.weather.mapsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.weather.pangea.core.Point

internal suspend fun TWCMapView.collectTapFeatures(features: MutableSet<TWCMapSDKFeature>, point: Point) {
    // Calculate the new feature set from interaction with the map
    CoroutineScope(Dispatchers.Main).launch { touchLayers(point, features) }
        .join()
    val featureList = ArrayList(features)
    // When sorting returns null, the list keeps the set's iteration order.
    val callbackFeatureSet = sortFeaturesByFutureStartTime(featureList)
        ?: featureList

    mapTouchEventCallbackInternal?.onTap(callbackFeatureSet)
    mapTouchEventCallback?.onTap(callbackFeatureSet)
}
