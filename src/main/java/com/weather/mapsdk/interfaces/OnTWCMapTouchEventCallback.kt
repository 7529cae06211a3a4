package com.weather.mapsdk.interfaces

import com.weather.mapsdk.TWCMapSDKFeature

/**
 * Callback for taps on the map, with the features found under the tapped point.
 */
fun interface OnTWCMapTouchEventCallback {
    fun onTap(features: List<TWCMapSDKFeature>)
}
