/*
 * Decodes a threshold value and a color in any accepted JSON color format, then builds a ColorStep
 * from them.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.ColorStep
import kotlinx.serialization.Serializable

@Serializable
class ColorStepSurrogate(
    private val value: Double,
    @Serializable(with = ColorSerializer::class)
    private val color: Int
) {
    internal fun toColorStep() = ColorStep(value, color)
}
