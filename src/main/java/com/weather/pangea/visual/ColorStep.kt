package com.weather.pangea.visual

/**
 * A single [color] and its associated [value], used in a color mapping definition.
 */
data class ColorStep(
    val value: Double,
    val color: Int
)
