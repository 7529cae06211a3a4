/*
 * Maps an input Double to an Int through steps sorted by value. An exact match returns that step's
 * number. An input below the first step or above the last returns the end step's number if that
 * side is extended, and null otherwise. An input between two steps returns the lower step's number
 * or a linear blend, depending on interpolation. Equality and hashing use the sorted steps, so
 * lists passed in different orders compare equal.
 */
package com.weather.pangea.visual

class IntStepList(
    steps: List<IntStep>,
    val minimumExtended: Boolean = true,
    val maximumExtended: Boolean = true,
    val interpolation: StepListInterpolation = StepListInterpolation.LINEAR
): CalculatedInt {

    init {
        require(steps.isNotEmpty()) { "Must have at least one step" }
        // Duplicate values would make the exact-match lookup ambiguous and could give a zero
        // divisor in interpolateLinear.
        require(steps.distinctBy { it.value }.size == steps.size) { "Step values should be unique. Current steps: $steps" }
    }

    constructor(steps: List<IntStep>, options: StepListOptions) : this(
        steps = steps, minimumExtended = options.minimumExtended,
        maximumExtended = options.maximumExtended,
        interpolation = options.interpolation
    )

    /**
     * The sorted order is required by the binary search in resolve.
     */
    val steps = steps.sortedBy { it.value }

    override fun resolve(input: Double): Int? {
        // A miss returns -(insertion point) - 1. For values [0, 10, 20] and input 15, the result
        // is -3, giving positiveIdx 2 and lowerIndex 1.
        when (val index = this.steps.binarySearchBy(input) { it.value }) {
            in 0 .. Int.MAX_VALUE -> return this.steps[index].number
            else -> {
                val positiveIdx = -(index + 1)
                // If lowerIndex is -1, the input lies below every step. If it is size - 1, the
                // input lies above every step, and with a single step both edge cases are
                // possible. Any other lowerIndex has a step on each side.
                when (val lowerIndex = positiveIdx - 1) {
                    -1 -> {
                        return when(this.minimumExtended) {
                            true -> this.steps.first().number
                            else -> null
                        }
                    }
                    this.steps.size - 1 -> {
                        return when (this.maximumExtended) {
                            true -> this.steps.last().number
                            else -> null
                        }
                    }
                    else -> {
                        return when(this.interpolation) {
                            StepListInterpolation.NONE ->
                                interpolateNone(lowerIndex)
                            StepListInterpolation.LINEAR ->
                                interpolateLinear(lowerIndex, input)
                        }
                    }
                }
            }
        }
    }

    private fun interpolateNone(
        lowerIndex: Int
    ): Int {
        return this.steps[lowerIndex].number
    }

    private fun interpolateLinear(
        lowerIndex: Int,
        input: Double
    ): Int {
        val lower = this.steps[lowerIndex]
        val upper = this.steps[lowerIndex + 1]
        // Fraction of the way from the lower step value to the upper one
        val lerpedValue = (input - lower.value) / (upper.value - lower.value)
        return interpolateInt(lower.number, upper.number, lerpedValue)
    }

    /**
     * Builds a new instance, so the init checks run again. The default steps are already sorted.
     */
    fun copy(
        steps: List<IntStep> = this.steps,
        minimumExtended: Boolean = this.minimumExtended,
        maximumExtended: Boolean = this.maximumExtended,
        interpolation: StepListInterpolation = this.interpolation
    ): IntStepList {
        return IntStepList(
            steps = steps,
            minimumExtended = minimumExtended,
            maximumExtended = maximumExtended,
            interpolation = interpolation
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IntStepList

        if (steps != other.steps) return false
        if (minimumExtended != other.minimumExtended) return false
        if (maximumExtended != other.maximumExtended) return false
        if (interpolation != other.interpolation) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal lists hash alike.
     */
    override fun hashCode(): Int {
        var result = steps.hashCode()
        result = 31 * result + minimumExtended.hashCode()
        result = 31 * result + maximumExtended.hashCode()
        result = 31 * result + interpolation.hashCode()
        return result
    }

    override fun toString(): String {
        return "IntStepList(steps=$steps, minimumColorExtended=$minimumExtended, " +
                "maximumColorExtended=$maximumExtended, interpolation=$interpolation)"
    }
}
