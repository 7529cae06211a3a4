package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.ExperimentalPangeaApi
import kotlin.Pair

/**
 * Shared with GridContourStyleOptions so that the builder and the style reject the same
 * resolutions.
 */
internal val RESOLUTION_RANGE = DoubleRange(0.0, 1.0)

/**
 * Defines styling of a contoured grid.
 *
 * There are two possible components to a contoured grid, isolines and isobands. Both default to an empty list.
 *
 * @property isobands A list of 2-tuples, with a range as the first value and [IsobandStyle] as the second value.
 * @property isolines A list of 2-tuples, with a [Double] as the first value and [IsolineStyle] as the second value.
 * @property resolution A fraction between 0 and 1 (inclusive).
 */
@Suppress("SimplifiableCall")
@ExperimentalPangeaApi
data class GridContourStyle internal constructor(
        val isobands: List<Pair<DoubleRange, IsobandStyle>> = emptyList(),
        val isolines: List<Pair<Double, IsolineStyle>> = emptyList(),
        val resolution: Double = 1.0
) : GridStyle() {
    init {
        // This is checked again here because the primary constructor and copy() do not go through
        // the options setter.
        resolution.apply { require(this in RESOLUTION_RANGE) { "Resolution, $this, must be in range 0.0 to 1.0" } }
    }

    // This copies the current values of the options, so later changes to the options do not alter
    // this style.
    internal constructor(options: GridContourStyleOptions) : this(
            isobands = options.isobands,
            isolines = options.isolines,
            resolution = options.resolution
    )
}
