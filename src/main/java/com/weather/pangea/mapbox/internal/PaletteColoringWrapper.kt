/*
 * Adapts a PaletteColoring to RendererPaletteColoring. It forwards the extended minimum and
 * maximum flags unchanged, and it casts palette and interpolation arguments before passing them
 * on.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.InterpolationMode
import com.weather.pangea.renderer.PaletteColoring

internal class PaletteColoringWrapper(
    private val coloring: PaletteColoring,
) : RendererPaletteColoring {
    override var extendedMinimum: Boolean
        get() = coloring.extendedMinimum
        set(value) {
            coloring.extendedMinimum = value
        }
    override var extendedMaximum: Boolean
        get() = coloring.extendedMaximum
        set(value) {
            coloring.extendedMaximum = value
        }

    /**
     * The palette must be an AndroidRendererPalette; any other implementation throws
     * ClassCastException here.
     */
    override fun changePalette(palette: RendererPalette) {
        coloring.setPalette((palette as AndroidRendererPalette).rendererPalette)
    }

    /**
     * mode is typed Any and cast to InterpolationMode, so a value of any other type throws
     * ClassCastException.
     */
    override fun changePaletteInterpolation(
        mode: Any,
    ) {
        coloring.setPaletteInterpolation(mode as InterpolationMode)
    }
}
