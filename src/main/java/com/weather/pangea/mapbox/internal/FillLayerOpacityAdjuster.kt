/*
 * Rewrites a fill layer's opacity from a multiplier and optional zoom fade ranges, always building
 * from the opacity captured at construction.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.createOpacityExpression

internal class FillLayerOpacityAdjuster(
  private val layer: FillLayer,
) : LayerOpacityAdjuster {
  /**
   * Nullable snapshot that createOpacityExpression receives unchanged on every adjust call.
   */
  private val originalOpacity = layer.opacity()

  override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
    layer.opacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalOpacity))
  }
}
