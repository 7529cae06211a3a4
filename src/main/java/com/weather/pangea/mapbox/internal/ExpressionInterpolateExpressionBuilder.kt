/*
 * Builds a Mapbox interpolate expression whose stop outputs are expressions rather than numbers,
 * placed after the type and input arguments.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal class ExpressionInterpolateExpressionBuilder(type: Expression, input: Expression) {
  private val builder = Expression.InterpolatorBuilder("interpolate").apply {
    addArgument(type)
    addArgument(input)
  }

  /**
   * The input is a literal, while the output is added as an expression argument, so each stop's
   * value can itself vary.
   */
  internal fun addStop(input: Double, output: Expression) {
    builder.literal(input)
    builder.addArgument(output)
  }

  internal fun build(): Expression = builder.build()
}
