/*
 * Decoded palette description that acts as a CalculatedColorSurrogate and produces a Palette from
 * its color steps and options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Palette
import kotlinx.serialization.Serializable

@Serializable
class PaletteSurrogate(
    private val colors: List<ColorStepSurrogate>,
    private val options: PaletteOptions = PaletteOptions()
) : CalculatedColorSurrogate() {
    /**
     * Converts each color step in order. It passes both extension flags, the interpolation and the
     * precision from options, using PaletteOptions defaults when the input had none.
     */
    override fun toCalculatedColor(): Palette {
        return Palette(
            this.colors.map { it.toColorStep() },
            this.options.minimumColorExtended,
            this.options.maximumColorExtended,
            this.options.interpolation,
            this.options.precision
        )
    }
}
