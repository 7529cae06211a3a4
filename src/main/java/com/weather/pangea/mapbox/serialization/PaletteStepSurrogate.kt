/*
 * Serialized form of one palette step: a numeric value paired with a palette that
 * PaletteSerializer decodes.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.PaletteStep
import kotlinx.serialization.Serializable

@Serializable
class PaletteStepSurrogate(
    private val value: Double,
    @Serializable(with = PaletteSerializer::class)
    private val palette: Palette
) {
    /**
     * Passes both decoded fields straight to PaletteStep.
     */
    internal fun toPaletteStep(): PaletteStep {
        return PaletteStep(this.value, this.palette)
    }
}
