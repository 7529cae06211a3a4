package com.weather.pangea.mapbox.internal

import com.weather.pangea.visual.Palette

@ExperimentalUnsignedTypes
public interface RendererPaletteColoring {
    /**
     * The [RendererPalette] that determines the colors for the data in this layer.
     */
    fun changePalette(palette: RendererPalette)

    /**
     * Whether the [RendererPaletteColoring] should extend its [Palette]'s minimum to the left.
     */
    var extendedMinimum: Boolean

    /**
     * Whether the [RendererPaletteColoring] should extend its [Palette]'s maximum to the right.
     */
    var extendedMaximum: Boolean

    /**
     * Expects a value from paletteInterpolationMap, not a StepListInterpolation.
     */
    fun changePaletteInterpolation(mode: Any)

    /**
     * Given a Palette, configure the palette and the interpolation mode according to it.
     */
    fun configurePalette(palette: Palette) {
        // The palette is set first, then interpolation and the extension flags. The lookup throws
        // for a StepListInterpolation missing from paletteInterpolationMap.
        changePalette(mapboxFactory.createPalette(palette))
        changePaletteInterpolation(paletteInterpolationMap.getValue(palette.interpolation))
        extendedMinimum = palette.minimumExtended
        extendedMaximum = palette.maximumExtended
    }
}
