/*
 * Holds the interpolation mode, extension flags and precision that are stored beside a palette's
 * color steps. Each field has a default that is used when it is missing from decoded input.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.StepListInterpolation
import kotlinx.serialization.Serializable

@Serializable
public data class PaletteOptions(
    internal val interpolation: StepListInterpolation = StepListInterpolation.LINEAR,
    internal val minimumColorExtended: Boolean = true,
    internal val maximumColorExtended: Boolean = true,
    internal val precision: Int = 0
)
