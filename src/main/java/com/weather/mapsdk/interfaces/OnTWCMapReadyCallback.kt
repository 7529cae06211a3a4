package com.weather.mapsdk.interfaces

import com.weather.mapsdk.TWCMapView

/**
 * Callback triggered when the map and all its assets are ready.
 */
fun interface OnTWCMapReadyCallback {
    fun onMapReady(map: TWCMapView)
}
