package com.weather.pangea.visual

private const val DEFAULT_BOUNDARY_OPACITY: Double = 1.0

/**
 * BoundaryFillStyle defines the fill that is drawn under a boundary
 */
data class BoundaryFillStyle(val color: CalculatedColor = ColorLiteral(MAGENTA),
                             val opacity: CalculatedDouble = DoubleLiteral(DEFAULT_BOUNDARY_OPACITY),
                             val pattern: String? = null) : Style {

    /**
     * Takes the options' current values. Reassigning fields on the options object afterwards does
     * not change this style.
     */
    constructor(options: BoundaryFillStyleOptions):
            this(options.color, options.opacity, options.pattern)

    /**
     * DEFAULT is built from the primary constructor's defaults.
     */
    companion object {
        /**
         * The default style, drawn in magenta
         */
        @JvmField
        val DEFAULT = BoundaryFillStyle()
    }
}
