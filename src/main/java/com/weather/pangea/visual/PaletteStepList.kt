/*
 * Selects one Palette for a numeric input from a list of palette steps sorted by value. Lookup is
 * a binary search. An exact match returns that step's palette, and an input between two steps
 * returns the lower step's palette with no blending. Inputs outside the range fall back to the
 * first or last palette only when the matching extension flag is set.
 */
package com.weather.pangea.visual

class PaletteStepList(
    palettes: List<PaletteStep>,
    val minimumExtended: Boolean = true,
    val maximumExtended: Boolean = true
) {
    @JvmOverloads
    constructor(
        palettes: List<PaletteStep>,
        options: PaletteStepListOptions
    ) : this(
        palettes = palettes,
        minimumExtended = options.minimumExtended,
        maximumExtended = options.maximumExtended,
    )

    /**
     * Lookup, equality and copy all use this sorted copy.
     */
    val palettes: List<PaletteStep> = palettes.sortedBy { it.value }

    init {
        require(palettes.isNotEmpty()) { "Must have at least one step" }
        require(palettes.distinctBy { it.value }.size == palettes.size) {
            "Palette values should be unique. Current palettes: $palettes"
        }
    }

    fun resolve(input: Double): Palette? {
        // NaN is not filtered here; Double comparison orders it above every value, so it resolves
        // like an input past the last step.
        val inputIndex = palettes.binarySearchBy(input, selector = PaletteStep::value)

        if (inputIndex >= 0) return palettes[inputIndex].palette

        val insertionPoint = -(inputIndex + 1)
        // With steps at 0 and 10, an input of 5 gives a search result of -2, insertion point 1 and
        // lower index 0. An input of 15 gives -3 and lower index 1, which is the last step.
        val lowIndex = insertionPoint - 1

        return when {
            lowIndex < 0 -> if (minimumExtended) palettes.first().palette else null
            lowIndex >= palettes.size - 1 -> if (maximumExtended) palettes.last().palette else null
            else -> palettes[lowIndex].palette
        }
    }

    /**
     * The copy goes through the constructor, so the result is sorted and validated again.
     */
    fun copy(
        palettes: List<PaletteStep> = this.palettes,
        minimumExtended: Boolean = this.minimumExtended,
        maximumExtended: Boolean = this.maximumExtended
    ): PaletteStepList = PaletteStepList(palettes, minimumExtended, maximumExtended)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PaletteStepList
        if (palettes != other.palettes) return false
        if (minimumExtended != other.minimumExtended) return false
        return maximumExtended == other.maximumExtended
    }

    override fun hashCode(): Int {
        var result = palettes.hashCode()
        result = 31 * result + minimumExtended.hashCode()
        result = 31 * result + maximumExtended.hashCode()
        return result
    }

    override fun toString(): String =
        "PaletteStepList(palettes=$palettes, minimumColorExtended=$minimumExtended, " +
                "maximumColorExtended=$maximumExtended)"
}
