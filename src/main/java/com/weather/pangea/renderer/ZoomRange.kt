package com.weather.pangea.renderer

/**
 * The zooms between which a native tile layer draws.
 */
data class ZoomRange(var minimum: Double, var maximum: Double)
