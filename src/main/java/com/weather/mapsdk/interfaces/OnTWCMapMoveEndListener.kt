package com.weather.mapsdk.interfaces

/**
 * Callback triggered when the map stops moving.
 */
fun interface OnTWCMapMoveEndListener {
    fun onMapMoved()
}
