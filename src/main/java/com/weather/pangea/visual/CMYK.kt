/*
 * Validates the CMYK ink percentages on construction and converts them to a packed Android ARGB
 * color through colorOfRgba.
 */
package com.weather.pangea.visual

import kotlin.math.roundToInt

public data class CMYK(val cyan: Int, val magenta: Int, val yellow: Int, val black: Int) {

    init {
        cyan.requirePercentRange("cyan")
        magenta.requirePercentRange("magenta")
        yellow.requirePercentRange("yellow")
        black.requirePercentRange("black")
    }

    public fun toColor(): Int =
        toColor(1.0)

    public fun toColor(alpha: Double): Int {
        // Each channel is its inverted ink percentage scaled by the inverted black percentage
        val scaled = 1.0 - black.toDouble() / 100
        // Example: CMYK(0, 100, 100, 0) gives scaled 1.0, red 255, green 0 and blue 0, so pure
        // red.
        val red = ((1.0 - cyan.toDouble() / 100) * 255 * scaled).roundToInt()
        val green = ((1.0 - magenta.toDouble() / 100) * 255 * scaled).roundToInt()
        val blue = ((1.0 - yellow.toDouble() / 100) * 255 * scaled).roundToInt()
        // Throws if alpha is outside 0..1.
        return colorOfRgba(red, green, blue, alpha)
    }
}
