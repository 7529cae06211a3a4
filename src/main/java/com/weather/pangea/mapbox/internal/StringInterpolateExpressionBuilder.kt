package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Stops are appended in call order and must ascend by input. Each output is a string, such as an
 * rgba() color.
 */
internal class StringInterpolateExpressionBuilder(type: Expression, input: Expression) {
  private val builder = Expression.InterpolatorBuilder("interpolate").apply {
    addArgument(type)
    addArgument(input)
  }

  internal fun addStop(input: Double, output: String) {
    builder.literal(input)
    builder.literal(output)
  }

  internal fun build(): Expression = builder.build()
}
