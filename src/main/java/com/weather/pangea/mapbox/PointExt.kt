package com.weather.pangea.mapbox

import com.mapbox.maps.ScreenCoordinate
import com.weather.pangea.core.Point

/**
 * Converters between platform agnostic `Point` class and Mapbox's `ScreenCoordinate`.
 */
fun ScreenCoordinate.toPoint() = Point(x, y)

/**
 * Converters between platform agnostic `Point` class and Mapbox's `ScreenCoordinate`.
 */
fun Point.toScreenCoordinate() = ScreenCoordinate(x, y)
