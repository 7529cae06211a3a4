package com.weather.pangea.renderer

/**
 * A geodetic bounding box.
 */
data class GeodeticBoundingBox(var west: Double, var east: Double, var north: Double, var south: Double)
