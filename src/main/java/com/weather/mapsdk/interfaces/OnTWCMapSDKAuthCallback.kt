package com.weather.mapsdk.interfaces

import com.weather.mapsdk.props.MapOptions

/**
 * Result of the Map SDK authentication.
 */
interface OnTWCMapSDKAuthCallback {
    fun onAuthSuccess(mapOptions: MapOptions)

    fun onAuthFailure(message: String)
}
