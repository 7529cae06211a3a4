/*
 * Builds a Mapbox interpolate expression from an interpolation type, an input expression and
 * numeric stops.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal class DoubleInterpolateExpressionBuilder(type: Expression, input: Expression) {
  private val builder = Expression.InterpolatorBuilder("interpolate").apply {
    addArgument(type)
    addArgument(input)
  }

  /**
   * Each stop appends its input and then its output as literals. Mapbox requires stop inputs in
   * ascending order.
   */
  internal fun addStop(input: Double, output: Double) {
    builder.literal(input)
    builder.literal(output)
  }

  internal fun build(): Expression = builder.build()
}
