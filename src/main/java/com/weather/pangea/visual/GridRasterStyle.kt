package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange

/**
 * Shared with GridRasterStyleOptions so that both places enforce the same contrast bounds. Hue has
 * no matching range check.
 */
internal val CONTRAST_RANGE = DoubleRange(-1.0, 1.0)

/**
 * Defines styling of a raster of a grid.
 *
 * The default interpolation is linear.
 *
 * @property palette The palette describing color values.
 * @property contrast A value ranging from -1.0 to 1.0 (optional, default = 0.0).
 * @property hue A hue value (optional, default = 0.0).
 * @property interpolation Interpolation behavior of the palette (optional, default = [Interpolation.LINEAR]).
 * @property palettes An ordered list of palettes (optional, default = null).
 * @property paletteInterpolation Interpolation behavior between palettes (optional, default = [Interpolation.LINEAR]).
 */
data class GridRasterStyle internal constructor(
        val palette: Palette,
        val contrast: Double = 0.0,
        val hue: Double = 0.0,
        val interpolation: Interpolation = Interpolation.LINEAR,
        val palettes: PaletteStepList? = null,
        val paletteInterpolation: Interpolation = Interpolation.LINEAR
) : GridStyle() {
    init {
        // This is re-validated because the primary constructor and copy() bypass the options
        // delegate.
        contrast.apply { require(this in CONTRAST_RANGE) { "Contrast, $this, must be in range -1.0 to 1.0" } }
    }

    internal constructor(palette: Palette, options: GridRasterStyleOptions) : this(
        palette = palette,
        contrast = options.contrast,
        hue = options.hue,
        interpolation = options.interpolation,
        palettes = options.palettes,
        paletteInterpolation = options.paletteInterpolation
    )

    // These overloads stand in for default arguments for callers that cannot use them. Values left
    // out fall back to 0.0 and LINEAR.
    constructor(palette: Palette) : this(palette, 0.0, 0.0, Interpolation.LINEAR)

    constructor(palette: Palette, contrast: Double, hue: Double) : this(palette, contrast, hue, Interpolation.LINEAR)

    // palettes is set to null and paletteInterpolation keeps its LINEAR default.
    constructor(palette: Palette, contrast: Double, hue: Double, interpolation: Interpolation) :
            this(palette, contrast, hue, interpolation, null)
}
