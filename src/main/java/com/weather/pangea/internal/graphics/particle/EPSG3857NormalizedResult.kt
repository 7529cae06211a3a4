/*
 * Carries a tile's normalized X/Y offset and scale into the position shader's u_offset.
 */
package com.weather.pangea.internal.graphics.particle

data class EPSG3857NormalizedResult(
    internal val normalizedX: Float,
    internal val normalizedY: Float,
    internal val tileScale: Float
)
