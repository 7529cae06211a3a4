/*
 * Adjusts a circle layer's fill opacity and stroke opacity together from the same multiplier and
 * fade ranges.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.createOpacityExpression

internal class CircleLayerOpacityAdjuster(
  private val layer: CircleLayer,
) : LayerOpacityAdjuster {
  /**
   * Captured once at construction, so each adjust call starts from this snapshot rather than from
   * the layer's current, already-adjusted value.
   */
  private val originalOpacity = layer.opacity()
  private val originalStrokeOpacity = layer.strokeOpacity()

  override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
    layer.opacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalOpacity))
    layer.strokeOpacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalStrokeOpacity))
  }
}
