/*
 * Immutable pair of nullable fill and stroke styles, built directly or from a mutable
 * BoundaryStyleOptions.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
public data class BoundaryStyle(
    val fill: BoundaryFillStyle? = BoundaryFillStyle.DEFAULT,
    val stroke: BoundaryStrokeStyle? = BoundaryStrokeStyle.DEFAULT
) {

    /**
     * Copies the builder's current values, so later builder setters don't change this style.
     */
    public constructor(options: BoundaryStyleOptions) : this(options.fill, options.stroke)

    companion object {
        @JvmField
        public val DEFAULT: BoundaryStyle = BoundaryStyle()
    }
}
