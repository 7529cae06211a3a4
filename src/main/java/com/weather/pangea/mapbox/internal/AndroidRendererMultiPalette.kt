package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.PaletteBuilder
import com.weather.pangea.renderer.PaletteRulesWarpper

/**
 * The palettes of a multi-palette layer, as unbuilt native builders, with the [rules] that pick one
 * by value. Disposing closes the builders.
 */
@ExperimentalUnsignedTypes
internal class AndroidRendererMultiPalette(
    internal val palettes: Array<PaletteBuilder?>,
    internal val rules: PaletteRulesWarpper
) : RendererMultiPalette {
    override var isDisposed: Boolean = false
        private set

    override fun dispose() {
        if (isDisposed) return
        isDisposed = true
        palettes.forEach { it?.close() }
    }
}
