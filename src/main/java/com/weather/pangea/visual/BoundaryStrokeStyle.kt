package com.weather.pangea.visual

private const val DEFAULT_BOUNDARY_OPACITY: Double = 1.0
private const val DEFAULT_WIDTH: Double = 1.0

/**
 * BoundaryStrokeStyle defines the outline that is drawn along a boundary
 */
data class BoundaryStrokeStyle(val color: CalculatedColor = ColorLiteral(MAGENTA),
                               val opacity: CalculatedDouble = DoubleLiteral(DEFAULT_BOUNDARY_OPACITY),
                               val width: CalculatedDouble = DoubleLiteral(DEFAULT_WIDTH)) : Style {

    /**
     * Takes the options' current values. Reassigning fields on the options object afterwards
     * leaves this style unchanged.
     */
    constructor(options: BoundaryStrokeStyleOptions):
            this(options.color, options.opacity, options.width)

    /**
     * DEFAULT uses magenta, full opacity and a width of 1.0.
     */
    companion object {
        /**
         * The default style, drawn in magenta
         */
        @JvmField
        val DEFAULT = BoundaryStrokeStyle()
    }
}
