/*
 * Immutable bundle of puck appearance settings. It holds opacity, accuracy-ring and pulsing
 * colours with their enable flags, three PuckImage values, and an optional slot name.
 */
package com.weather.pangea.mapbox.internal

internal data class PuckConfiguration(
    internal val opacity: Double,
    internal val accuracyRingColor: Int,
    internal val accuracyRingBorderColor: Int,
    internal val accuracyRingEnabled: Boolean,
    internal val pulsingColor: Int,
    internal val pulsingEnabled: Boolean,
    internal val shadowImage: PuckImage,
    internal val topImage: PuckImage,
    internal val bearingImage: PuckImage,
    internal val slot: String?,
)
