/*
 * Common contract for scaling a layer's opacity by a multiplier, with optional fade-in and
 * fade-out zoom ranges.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

internal interface LayerOpacityAdjuster {
  fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?)
}
