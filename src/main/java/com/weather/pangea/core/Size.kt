package com.weather.pangea.core

/**
 * Represents two dimensional size.
 */
data class Size(
    /** Width. */
    val width: Double,
    /** Height. */
    val height: Double
) {
    /** Ensures that neither [width] nor [height] is negative. */
    init {
        // Zero is allowed, so Size(0.0, 0.0) is valid; NaN fails because every comparison with NaN
        // is false.
        require(width >= 0.0) { "width, $width, is negative" }
        require(height >= 0.0) { "height, $height, is negative" }
    }
}
