package com.weather.pangea.layer.raster

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.toMeters

/**
 * Internal rather than private because RasterLayerOptions reads it for its default.
 */
internal val DEFAULT_BRIGHTNESS = DoubleRange(0.0, 1.0)
internal val DEFAULT_ELEVATION = 0.toMeters()
private const val DEFAULT_CONTRAST = 0.0
private const val DEFAULT_SATURATION = 0.0
private const val DEFAULT_HUE = 0.0

private const val TAG = "RasterLayer"
