/*
 * Mutable builder for CircleScale whose defaults match CircleScale's; each with-setter assigns one
 * field and returns this for chaining.
 */
package com.weather.pangea.visual

public class CircleScaleOptions {

    /**
     * These fields are non-null, unlike the boundary builder's, so every field always holds a
     * value.
     */
    public var stroke: CalculatedDouble = DoubleLiteral.ONE

    public var strokeBlur: CalculatedDouble = DoubleLiteral.ONE

    public var radius: CalculatedDouble = DoubleLiteral.ONE

    public fun withStroke(stroke: CalculatedDouble): CircleScaleOptions {
        this.stroke = stroke
        return this
    }

    public fun withStrokeBlur(strokeBlur: CalculatedDouble): CircleScaleOptions {
        this.strokeBlur = strokeBlur
        return this
    }

    public fun withRadius(radius: CalculatedDouble): CircleScaleOptions {
        this.radius = radius
        return this
    }
}
