/*
 * Immutable stroke, stroke blur and radius values, convertible both ways with the mutable
 * CircleScaleOptions builder.
 */
package com.weather.pangea.visual

public data class CircleScale(
    val stroke: CalculatedDouble = DoubleLiteral.ONE,
    val strokeBlur: CalculatedDouble = DoubleLiteral.ONE,
    val radius: CalculatedDouble = DoubleLiteral.ONE
) {

    public constructor(options: CircleScaleOptions) : this(options.stroke, options.strokeBlur, options.radius)

    /**
     * Builds a fresh builder on each call, so edits to it never alter this scale.
     */
    public fun toOptions(): CircleScaleOptions =
        CircleScaleOptions().withStroke(stroke).withStrokeBlur(strokeBlur).withRadius(radius)

    companion object {
        public val DEFAULT: CircleScale = CircleScale()
    }
}
