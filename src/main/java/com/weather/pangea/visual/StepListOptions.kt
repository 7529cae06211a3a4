package com.weather.pangea.visual

/**
 * Mutable builder whose with* setters return this so calls chain.
 */
class StepListOptions {
    /**
     * Decides how the values should be interpolated, default is linear.
     */
    var interpolation: StepListInterpolation = StepListInterpolation.LINEAR

    /**
     * Precision of the step list, defaults to zero.
     */
    var precision: Int = 0

    /**
     * Decides if the minimum is extended, defaults to true.
     */
    var minimumExtended: Boolean = true

    /**
     * Decides if the maximum is extended, defaults to true.
     */
    var maximumExtended: Boolean = true

    /**
     * Both extension flags start true, so only passing false changes them.
     */
    fun withMinimumExtended(minimumExtended: Boolean): StepListOptions = apply {
        this.minimumExtended = minimumExtended
    }

    fun withMaximumExtended(maximumExtended: Boolean): StepListOptions = apply {
        this.maximumExtended = maximumExtended
    }

    fun withInterpolation(interpolation: StepListInterpolation): StepListOptions = apply {
        this.interpolation = interpolation
    }

    /**
     * The precision is not range-checked here, so any Int is stored, including negative values.
     */
    fun withPrecision(precision: Int): StepListOptions = apply {
        this.precision = precision
    }
}
