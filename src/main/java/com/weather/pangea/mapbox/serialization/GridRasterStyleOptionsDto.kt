/*
 * Holds raster display options read from serialized data and turns them into
 * GridRasterStyleOptions for GridRasterStyleDto.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.GridRasterStyleOptions
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.PaletteStepList
import kotlinx.serialization.Serializable

@Serializable
data class GridRasterStyleOptionsDto(
    private val contrast: Double = 0.0,
    private val hue: Double = 0.0,
    @Serializable(with = InterpolationSerializer::class)
    private val interpolation: Interpolation = Interpolation.LINEAR,
    @Serializable(with = PaletteStepListSerializer::class)
    private val palettes: PaletteStepList? = null,
    @Serializable(with = InterpolationSerializer::class)
    private val paletteInterpolation: Interpolation = Interpolation.LINEAR
) {
    /**
     * The call chain starts from a fresh GridRasterStyleOptions, and palettes is passed on even
     * when it is null.
     */
    internal fun toOptions() = GridRasterStyleOptions()
        .withContrast(contrast)
        .withHue(hue)
        .withInterpolation(interpolation)
        .withPalettes(palettes)
        .withPaletteInterpolation(paletteInterpolation)
}
