package com.weather.pangea.map

import com.weather.pangea.core.Point
import com.weather.pangea.geography.GeoPoint

/**
 * A position on the screen that's being touched on the MapView.
 */
data class Touch(val touchId: Int, val geoPoint: GeoPoint, val screenPoint: Point)
