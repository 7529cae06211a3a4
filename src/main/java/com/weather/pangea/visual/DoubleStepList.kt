/*
 * Maps a double input to an output number using steps sorted by value. The output either snaps to
 * the step below the input or blends between neighbouring steps. Inputs outside the range are
 * clamped or give null. The steps are validated and sorted once at construction, so resolve can
 * binary-search them on every call.
 */
package com.weather.pangea.visual

class DoubleStepList(steps: List<DoubleStep>,
                     val minimumExtended: Boolean = true,
                     val maximumExtended: Boolean = true,
                     val interpolation: StepListInterpolation = StepListInterpolation.LINEAR) : CalculatedDouble {

    /**
     * Unpacks the settings object into the primary constructor, so the same validation and sorting
     * run.
     */
    constructor(steps: List<DoubleStep>, options: StepListOptions) :
            this(steps, options.minimumExtended, options.maximumExtended, options.interpolation)

    /**
     * Holds the steps sorted ascending by value, with no two values equal; assigned in init.
     */
    val steps: List<DoubleStep>

    /**
     * Example: with steps 0→10 and 10→20, input 5 has insertion point 1, so lowerIndex is 0. NONE
     * then yields 10, and LINEAR uses ratio 0.5.
     */
    override fun resolve(input: Double): Double? {
        val index = steps.binarySearchBy(input, selector = DoubleStep::value)
        return if (index >= 0) {
            // An exact match in the steps
            steps[index].number
        } else {
            // The insertion point minus one is the step just below the input
            val lowerIndex = -(index + 1) - 1
            when {
                lowerIndex < 0 -> if (minimumExtended) steps.first().number else null
                // Also covers a single step: there lowerIndex 0 equals size - 1, so no neighbour
                // is read.
                lowerIndex >= steps.size - 1 -> if (maximumExtended) steps.last().number else null
                else -> {
                    when (interpolation) {
                        StepListInterpolation.NONE -> interpolateNone(lowerIndex)
                        StepListInterpolation.LINEAR -> interpolateLinear(lowerIndex, input)
                    }
                }
            }
        }
    }

    private fun interpolateNone(lowerIndex: Int) = steps[lowerIndex].number

    private fun interpolateLinear(lowerIndex: Int, input: Double): Double {
        val step = steps[lowerIndex]
        val nextStep = steps[lowerIndex + 1]
        // The divisor is never zero, since values are unique and sorted.
        val ratio = (input - step.value) / (nextStep.value - step.value)
        return interpolateDouble(step.number, nextStep.number, ratio)
    }

    init {
        require(steps.isNotEmpty()) { "Must have at least one step" }
        val allSteps = HashSet<Double>()
        val filtered = steps.mapNotNull { s ->
            if (allSteps.add(s.value)) {
                s
            } else {
                null
            }
        }
        // A repeated value throws rather than being dropped; filtered is only used for its size.
        require(filtered.size == steps.size) { "Step values should be unique. Current steps: $steps" }
        this.steps = steps.sortedBy(DoubleStep::value)
    }

    /**
     * Passes through the constructor, so any new steps are validated and sorted again.
     */
    fun copy(steps: List<DoubleStep> = this.steps,
             minimumExtended: Boolean = this.minimumExtended,
             maximumExtended: Boolean = this.maximumExtended,
             interpolation: StepListInterpolation = this.interpolation): DoubleStepList {
        return DoubleStepList(steps, minimumExtended, maximumExtended, interpolation)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DoubleStepList

        // Steps are compared after sorting, so inputs given in different orders compare equal.
        if (steps != other.steps) return false
        if (minimumExtended != other.minimumExtended) return false
        if (maximumExtended != other.maximumExtended) return false
        if (interpolation != other.interpolation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = steps.hashCode()
        result = 31 * result + minimumExtended.hashCode()
        result = 31 * result + maximumExtended.hashCode()
        result = 31 * result + interpolation.hashCode()
        return result
    }

    override fun toString(): String {
        return "DoubleStepList(steps=$steps, minimumColorExtended=$minimumExtended, maximumColorExtended=$maximumExtended, interpolation=$interpolation)"
    }

}
