/*
 * Pairs a threshold value with the Palette that PaletteStepList selects there.
 */
package com.weather.pangea.visual

data class PaletteStep(
    val value: Double,
    val palette: Palette
)
