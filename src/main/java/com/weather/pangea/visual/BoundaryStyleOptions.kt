/*
 * Mutable builder for BoundaryStyle, where each with-setter assigns one field and returns the same
 * instance so calls chain.
 */
package com.weather.pangea.visual

public class BoundaryStyleOptions {

    public var fill: BoundaryFillStyle? = BoundaryFillStyle.DEFAULT

    public var stroke: BoundaryStrokeStyle? = BoundaryStrokeStyle.DEFAULT

    /**
     * Passing null stores null rather than restoring the default.
     */
    public fun withFill(fill: BoundaryFillStyle?): BoundaryStyleOptions {
        this.fill = fill
        return this
    }

    public fun withStroke(stroke: BoundaryStrokeStyle?): BoundaryStyleOptions {
        this.stroke = stroke
        return this
    }
}
