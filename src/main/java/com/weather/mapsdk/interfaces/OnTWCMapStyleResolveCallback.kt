package com.weather.mapsdk.interfaces

/**
 * Resolves the style value (a style URI or style JSON) of a custom map style.
 */
fun interface OnTWCMapStyleResolveCallback {
    fun styleValue(): String
}
