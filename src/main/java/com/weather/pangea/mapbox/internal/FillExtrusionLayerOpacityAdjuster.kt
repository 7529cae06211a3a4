/*
 * Scales a fill-extrusion layer's numeric opacity by a multiplier and ignores the fade ranges.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

internal class FillExtrusionLayerOpacityAdjuster(
  private val layer: FillExtrusionLayer,
) : LayerOpacityAdjuster {
  /**
   * Taken once, with null counted as 1.0, so results never compound; for example, 0.8 times 0.5
   * gives 0.4 on every call.
   */
  private val originalOpacity: Double = layer.opacity() ?: 1.0

  override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
    if (multiplier == 1.0) {
      layer.opacity(originalOpacity)
    } else {
      layer.opacity(originalOpacity * multiplier)
    }
  }
}
