package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

private val ALPHA_RANGE = DoubleRange(0.0, 1.0) // 0 for transparent, 1 for opaque

/**
 * Representation of a color using hue, saturation, lightness and alpha.
 *
 * This format may be useful for users to generate themes, as it's often more explainable and intuitive for
 * non-technical users than RGB.
 *
 * @property hue the base color as a degree. E.g. 0 gives red, 120 gives green, 240 gives blue.
 * @property saturation the amount of 'color' in the output. 0% gives gray, 100% gives the full hue color.
 * @property lightness the brightness of the output. 0% gives black, 100% gives white, 50% gives full color.
 * @property alpha the opacity of the color. 0.0 is transparent, 1.0 is opaque.
 *
 * @throws IllegalArgumentException if hue isn't a valid degree, saturation or lightness isn't a valid percentage,
 * or alpha isn't in range `0.0..1.0`.
 */
data class HSLA @JvmOverloads constructor(
    val hue: Int,
    val saturation: Int,
    val lightness: Int,
    val alpha: Double = 1.0
) {

    init {
        requireColorDegree(hue, "hue")
        requirePercentRange(saturation, "saturation")
        requirePercentRange(lightness, "lightness")
        require(alpha in ALPHA_RANGE) { "alpha, $alpha, must be in range $ALPHA_RANGE" }
    }

    // Standard HSL-to-RGB conversion. For example, hue 120, saturation 100, lightness 50 gives
    // c=1, xp=0, m=0, so (0, 255, 0).
    fun toColor(): Int {
        val s = saturation / 100.0 // to 0..1
        val l = lightness / 100.0 // to 0..1
        val c = s * (1.0 - (2.0 * l - 1.0).absoluteValue)
        // (hue / 60) % 2 - 1 forms a triangle wave, so xp rises and falls across each 60-degree
        // sector.
        val xp = c * (1.0 - ((hue / 60.0) % 2.0 - 1.0).absoluteValue)
        val m = l - c / 2.0

        // Checks run from the highest bound down, so the first match selects the hue's 60-degree
        // sector.
        val (r, g, b) = when {
            hue >= 300 -> Triple(c, 0.0, xp)
            hue >= 240 -> Triple(xp, 0.0, c)
            hue >= 180 -> Triple(0.0, xp, c)
            hue >= 120 -> Triple(0.0, c, xp)
            hue >= 60 -> Triple(xp, c, 0.0)
            else -> Triple(c, xp, 0.0)
        }

        // Rounds instead of truncating, so 0.5 lightness maps to 128 rather than 127.
        val rc = ((r + m) * 255.0).roundToInt()
        val gc = ((g + m) * 255.0).roundToInt()
        val bc = ((b + m) * 255.0).roundToInt()
        return colorOfRgba(rc, gc, bc, alpha)
    }
}
