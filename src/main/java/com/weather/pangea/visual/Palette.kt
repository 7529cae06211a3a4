/*
 * Maps a numeric input to a color by looking it up in a list of value/color steps sorted by value.
 * Step values and inputs are scaled by ten to the power of precision and floored before they are
 * compared. A binary search over these scaled steps then finds either an exact step or the two
 * steps that bracket the input. Inputs beyond the first or last step take the end color or null,
 * depending on the extension flags. Bracketed inputs take the lower color or a linear blend,
 * depending on the interpolation mode.
 */
package com.weather.pangea.visual

import kotlin.math.floor
import kotlin.math.pow

/**
 * A list of [ColorStep] sorted by [ColorStep.value]
 * Can be interpolated to get smoother gradient by using [StepListInterpolation.LINEAR]
 */
class Palette(
    colors: List<ColorStep>,
    val minimumExtended: Boolean = true,
    val maximumExtended: Boolean = true,
    val interpolation: StepListInterpolation = StepListInterpolation.LINEAR,
    val precision: Int = 0
) : CalculatedColor {
    /**
     * This form fixes precision at 0, so values are floored to whole numbers before lookup.
     */
    constructor(
        colors: List<ColorStep>,
        minimumExtended: Boolean,
        maximumExtended: Boolean,
        interpolation: StepListInterpolation
    ) : this(colors, minimumExtended, maximumExtended, interpolation, 0)

    @JvmOverloads
    constructor(
        colors: List<ColorStep>,
        options: StepListOptions
    ) : this(
        colors = colors,
        minimumExtended = options.minimumExtended,
        maximumExtended = options.maximumExtended,
        interpolation = options.interpolation,
        precision = options.precision
    )

    /**
     * Lookup, equality and hashing use this sorted copy, so palettes built from the same steps in
     * a different order compare equal.
     */
    val colors: List<ColorStep> = colors.sortedBy { it.value }
    private val valueMultiplier = 10.0.pow(precision)
    /**
     * The list is built on first use; under concurrent first access it may be computed more than
     * once, but only one result is kept.
     */
    private val preciseColors by lazy(LazyThreadSafetyMode.PUBLICATION) {
        this.colors.map { it.copy(value = floor(it.value * valueMultiplier)) }
    }

    init {
        // An empty list is rejected because resolve may read the first and last step.
        require(colors.isNotEmpty()) { "Must have at least one step" }
        require(colors.distinctBy { it.value }.size == colors.size) {
            "Color values should be unique. Current colors: $colors"
        }
    }

    override fun resolve(input: Double): Int? {
        // NaN has no place in the ordering, so it resolves to no color whatever the extension
        // flags are.
        if (input.isNaN()) return null
        // The input is scaled the same way as the steps: with precision 1, an input of 0.57
        // becomes floor(5.7) = 5.
        val preciseInput = floor(input * valueMultiplier)
        val inputIndex = preciseColors.binarySearchBy(
            key = preciseInput,
            selector = ColorStep::value
        )

        if (inputIndex >= 0) return preciseColors[inputIndex].color

        // A miss returns -(insertion point) - 1. For steps scaled to 0 and 10 and an input of 5,
        // the search returns -2, which gives insertion point 1 and lower index 0.
        val insertionPoint = -(inputIndex + 1)
        val lowIndex = insertionPoint - 1

        return when {
            lowIndex < 0 -> if (minimumExtended) preciseColors.first().color else null
            // When the lower index is the last step, the input is above every step value.
            lowIndex >= colors.size - 1 -> if (maximumExtended) preciseColors.last().color else null
            else -> when (interpolation) {
                StepListInterpolation.NONE -> interpolateNone(lowIndex)
                StepListInterpolation.LINEAR -> interpolateLinear(lowIndex, preciseInput)
            }
        }
    }

    /**
     * In stepped mode the whole interval between two steps uses the lower step's color.
     */
    private fun interpolateNone(lowerIndex: Int): Int {
        return preciseColors[lowerIndex].color
    }

    private fun interpolateLinear(lowerIndex: Int, input: Double): Int {
        val lowerColor = preciseColors[lowerIndex]
        val higherColor = preciseColors[lowerIndex + 1]
        // The input lies strictly between the two scaled values, so the divisor is positive; for
        // steps 0 and 10 and an input of 5, the ratio is 0.5.
        val relativeDiff = (input - lowerColor.value) / (higherColor.value - lowerColor.value)
        val currentColor = interpolateColor(
            lowerColor.color,
            higherColor.color,
            relativeDiff
        )
        return currentColor.toInt()
    }

    /**
     * The copy is built through the primary constructor, so it is sorted and validated again.
     */
    fun copy(
        colors: List<ColorStep> = this.colors,
        minimumExtended: Boolean = this.minimumExtended,
        maximumExtended: Boolean = this.maximumExtended,
        interpolation: StepListInterpolation = this.interpolation,
        precision: Int = this.precision
    ): Palette = Palette(colors, minimumExtended, maximumExtended, interpolation, precision)

    /**
     * Compares the sorted steps and all four settings; hashCode combines the same fields, so equal
     * palettes hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Palette
        if (colors != other.colors) return false
        if (minimumExtended != other.minimumExtended) return false
        if (maximumExtended != other.maximumExtended) return false
        if (interpolation != other.interpolation) return false
        return precision == other.precision
    }

    override fun hashCode(): Int {
        var result = colors.hashCode()
        result = 31 * result + minimumExtended.hashCode()
        result = 31 * result + maximumExtended.hashCode()
        result = 31 * result + interpolation.hashCode()
        result = 31 * result + precision
        return result
    }

    override fun toString(): String =
        "Palette(colors=$colors, minimumColorExtended=$minimumExtended, " +
                "maximumColorExtended=$maximumExtended, interpolation=$interpolation, precision=$precision)"
}
