package com.weather.pangea.visual

/**
 * A single [number] and its associated [value], used in a double mapping definition.
 */
data class DoubleStep(
    val value: Double,
    val number: Double
)
