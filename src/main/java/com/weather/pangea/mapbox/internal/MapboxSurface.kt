/*
 * Holds one untyped object for the map surface and one for the viewport, and returns the one
 * selected by a Surface value or by the strings "map" and "viewport". Any other string returns
 * null.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.map.Surface

public class MapboxSurface(
    internal val map: Any,
    internal val viewport: Any
) {
    internal fun valueFor(surface: Surface) = when (surface) {
        Surface.MAP -> map
        Surface.VIEWPORT -> viewport
    }

    internal fun valueFor(surface: String) = when (surface) {
        "map" -> map
        "viewport" -> viewport
        else -> null
    }
}
