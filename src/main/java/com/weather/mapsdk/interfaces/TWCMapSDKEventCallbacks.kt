package com.weather.mapsdk.interfaces

/**
 * Map SDK events, triggered right after they happen.
 */
interface TWCMapSDKEventCallbacks {
    fun onStyleChanged(style: String)
}
