/*
 * Mutable builder for every GridRasterStyle setting except palette, which that style's internal
 * constructor takes separately alongside these options. The defaults match the style's own:
 * contrast and hue 0.0, no palettes, and linear interpolation for both. Each with function sets
 * one field and returns this, so calls can be chained.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.PropertyDelegates

@Suppress("ConvertLambdaToReference")
class GridRasterStyleOptions internal constructor() {

    /**
     * The require rejects a value such as -1.2 here, and GridRasterStyle's init checks the same
     * range again.
     */
    var contrast: Double by PropertyDelegates.precondition(0.0) { require(it in CONTRAST_RANGE) { "Contrast, $it, must be in range -1.0 to 1.0" } }

    var hue = 0.0

    var palettes: PaletteStepList? = null

    var interpolation = Interpolation.LINEAR

    var paletteInterpolation = Interpolation.LINEAR

    infix fun withContrast(contrast: Double) = this.also { this.contrast = contrast }
    infix fun withHue(hue: Double) = this.also { this.hue = hue }
    infix fun withInterpolation(interpolation: Interpolation) = this.also { this.interpolation = interpolation }
    infix fun withPalettes(palettes: PaletteStepList?) = this.also { this.palettes = palettes }
    infix fun withPaletteInterpolation(interpolation: Interpolation) = this.also { this.paletteInterpolation = interpolation }
}
