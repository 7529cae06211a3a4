package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleStep
import com.weather.pangea.visual.DoubleStepList
import kotlinx.serialization.Serializable

/**
 * Platform Serializable class for [DoubleStepList]
 */
@Serializable
internal class DoubleStepListSurrogate(
    private val steps: List<@Serializable(with = DoubleStepSerializer::class)DoubleStep>,
    private val options: StepListOptions = StepListOptions(),
) : CalculatedDoubleSurrogate() {

    /**
     * Returns this serializable object to its base object - [DoubleStepList]
     */
    override fun toCalculatedDouble(): DoubleStepList {
        // Argument order differs from StepListOptions: extension flags come before interpolation.
        // Input without options decodes using StepListOptions defaults.
        return DoubleStepList(steps, options.minimumValueExtended, options.maximumValueExtended, options.interpolation)
    }
}
