/*
 * Helpers that turn Pangea values into Mapbox style values. A Point becomes a two-number literal
 * and a packed color Int becomes an rgba string. The three interpolate functions share one
 * pattern: they create a typed builder from the interpolation type and the input expression, run
 * the caller's block on it, and return the built expression.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.Point
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r

/**
 * The order is x then y, giving a literal of the form [x, y].
 */
internal fun Point.toLiteral(): Expression = (listOf(x, y)).doublesToLiteral()

internal fun Int.toMapbox(): String {
    // The r, g, b and a extension properties read the channels from this Int and place them into a
    // CSS-style color string.
    return "rgba($r, $g, $b, $a)"
}

@ExperimentalDsl
internal fun interpolateString(
    type: Expression,
    input: Expression,
    block: StringInterpolateExpressionBuilder.() -> Unit
): Expression {
    val builder = StringInterpolateExpressionBuilder(type, input)
    block(builder)
    return builder.build()
}

@ExperimentalDsl
internal fun interpolateDouble(
    type: Expression,
    input: Expression,
    block: DoubleInterpolateExpressionBuilder.() -> Unit
): Expression {
    val builder = DoubleInterpolateExpressionBuilder(type, input)
    block(builder)
    return builder.build()
}

@ExperimentalDsl
internal fun interpolateExpression(
    type: Expression,
    input: Expression,
    block: ExpressionInterpolateExpressionBuilder.() -> Unit
): Expression {
    val builder = ExpressionInterpolateExpressionBuilder(type, input)
    block(builder)
    return builder.build()
}
