/*
 * Declares palette setup for a layer: a single palette, a builder, or a builder array with rules,
 * plus interpolation, precision and min/max extension flags.
 */
package com.weather.pangea.renderer

interface PaletteColoring {
    fun setPaletteInterpolation(interpolation: InterpolationMode)

    var extendedMaximum: Boolean

    var extendedMinimum: Boolean

    @Deprecated("use setPaletteInterpolation() instead")
    fun setInterpolation(interpolation: InterpolationMode) {
        // The deprecated name forwards unchanged, so an implementer only supplies
        // setPaletteInterpolation.
        setPaletteInterpolation(interpolation)
    }

    fun setPalette(palette: Palette?)

    fun setPaletteBuilder(palette: PaletteBuilder?)

    fun setPaletteBuilderArray(palette: Array<PaletteBuilder?>, rules: PaletteRulesWarpper)

    fun setProductInterpolation(productInterpolation1: InterpolationMode, productInterpolation2: InterpolationMode)

    fun setPrecision(precision: Int)
}
