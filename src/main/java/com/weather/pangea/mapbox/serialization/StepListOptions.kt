/*
 * Serializable step-list settings; fields missing from the input default to linear interpolation,
 * with both the minimum and maximum values extended.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.StepListInterpolation
import kotlinx.serialization.Serializable

@Serializable
class StepListOptions(
    internal val interpolation: StepListInterpolation = StepListInterpolation.LINEAR,
    internal val minimumValueExtended: Boolean = true,
    internal val maximumValueExtended: Boolean = true
)
