/*
 * Stores a colour as hue degrees plus saturation and brightness percentages, validated on
 * construction. It converts them to red, green and blue channels, which it passes with an alpha to
 * colorOfRgba.
 */
package com.weather.pangea.visual

import kotlin.math.abs
import kotlin.math.roundToInt

private typealias PureHue = Triple<Double, Double, Double>

data class HSB internal constructor(val hue: Int, val saturation: Int, val brightness: Int) {
    init {
        hue.requireColorDegree("hue")
        saturation.requirePercentRange("saturation")
        brightness.requirePercentRange("brightness")
    }

    fun toColor(): Int = toColor(1.0)

    fun toColor(alpha: Double): Int {
        val mu = brightness / 100.0
        val c = (saturation / 100.0) * mu
        val x = c * (1.0 - abs(((hue / 60.0) % 2) - 1))
        val m = mu - c
        // The hue's 60-degree sector picks which channel gets c and which gets x. For example, hue
        // 90 with saturation and brightness 100 gives c 1, x 0.5 and m 0, so (0.5, 1, 0) becomes
        // RGB 128, 255, 0.
        val (r, g, b) = when {
            hue >= 300 -> PureHue(c, 0.0, x)
            hue >= 240 -> PureHue(x, 0.0, c)
            hue >= 180 -> PureHue(0.0, x, c)
            hue >= 120 -> PureHue(0.0, c, x)
            hue >= 60 -> PureHue(x, c, 0.0)
            else -> PureHue(c, x, 0.0)
        }
        return colorOfRgba(((r + m) * 255).roundToInt(), ((g + m) * 255).roundToInt(), ((b + m) * 255).roundToInt(), alpha)
    }
}
