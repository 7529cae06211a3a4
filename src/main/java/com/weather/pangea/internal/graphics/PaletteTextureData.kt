package com.weather.pangea.internal.graphics

/**
 * A palette drawn into a one-row [texture]: its first texel is [minimumStep], its last
 * [maximumStep], and [steps] is the number of texels the value range asked for.
 */
internal class PaletteTexture(
    val texture: Texture,
    val minimumStep: Double,
    val maximumStep: Double,
    val steps: Double
)
