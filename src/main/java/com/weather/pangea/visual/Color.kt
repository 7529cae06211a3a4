/*
 * Converts packed ARGB colour ints to and from hex strings, into CMYK, HSB and HSLA component
 * values, and checks degree and percent inputs. Colours are plain Int values extended with
 * properties and functions. colorOfHexadecimal and getColorOfInt both unpack bytes with the shift
 * constants and pass them to colorOfRgba, with the top byte turned into a 0..1 fraction. The
 * conversions divide r, g and b by 255 before applying the standard formulas.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.wrap
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shift amounts for unpacking an ARGB int: red in bits 16–23, green in 8–15, alpha in 24–31, and
 * blue in the low byte.
 */
const val RED_POSITION = 16
const val GREEN_POSITION = 8
const val ALPHA_POSITION = 24

const val MAX_RGB_VALUE_INT = 255
const val MAX_RGBA_VALUE_DOUBLE: Double = 255.0
const val MAX_ALPHA_VALUE = 1.0

private const val MAX_HUE = 360.0
const val HUE_MULTIPLIER = 60.0

private const val FULL_HEX_LENGTH_WITHOUT_ALPHA = 6
private const val FULL_HEX_LENGTH_WITH_ALPHA = 8

/**
 * Literals are written as 0xAARRGGBB; toInt() is needed because values with the top bit set are
 * Long literals, and it keeps their low 32 bits.
 */
val RED: Int = colorOfInt(0xFFFF0000.toInt())
val GREEN: Int = colorOfInt(0xFF00FF00.toInt())
val BLUE: Int = colorOfInt(0xFF0000FF.toInt())
val BLACK: Int = colorOfInt(0xFF000000.toInt())
val WHITE: Int = colorOfInt(0xFFFFFFFF.toInt())
val GRAY: Int = colorOfInt(0xFF808080.toInt())
val TRANSPARENT: Int = colorOfInt(0)
val CYAN: Int = colorOfInt(0xFF00FFFF.toInt())
val MAGENTA: Int = colorOfInt(0xFFFF00FF.toInt())
val YELLOW: Int = colorOfInt(0xFFFFFF00.toInt())
val PURPLE: Int = colorOfInt(0xFF800080.toInt())
val ORANGE: Int = colorOfInt(0xFFFFA500.toInt())
val OLIVE: Int = colorOfInt(0xFF808000.toInt())
val TEAL: Int = colorOfInt(0xFF008080.toInt())

// Short forms (RGB, ARGB) are expanded by doubling each digit
private val SHORT_HEX_LENGTHS: Set<Int> = hashSetOf(3, 4)
private val VALID_HEX_LENGTHS: Set<Int> = hashSetOf(3, 4, FULL_HEX_LENGTH_WITHOUT_ALPHA, FULL_HEX_LENGTH_WITH_ALPHA)

private val DEGREE_RANGE = 0..360
private val PERCENT_RANGE = 0..100

/**
 * Hex string of the color, `#RRGGBB` when fully opaque, otherwise `#AARRGGBB`.
 */
val Int.hexadecimal: String
    get() = "#" + colorInt.toUInt().toString(16).run {
        // When a equals MAX_ALPHA_VALUE, the first two digits are dropped. Otherwise the string is
        // left-padded to 8 digits, because toString(16) omits leading zeros; for example 0x80
        // becomes 00000080.
        when {
            a == MAX_ALPHA_VALUE -> drop(2)
            length < FULL_HEX_LENGTH_WITH_ALPHA -> "0".repeat(FULL_HEX_LENGTH_WITH_ALPHA - length) + this
            else -> this
        }
    }

/**
 * Scales a by 255, truncates the result and clamps it to 0..255; for example 0.5 gives 127.
 */
val Int.alphaInt: Int
    get() = (a * MAX_RGBA_VALUE_DOUBLE).toInt().coerceIn(0, MAX_RGB_VALUE_INT)

/**
 * Parses a color from AARRGGBB, RRGGBB, ARGB or RGB, with or without a leading `#`.
 */
fun colorOfHexadecimal(hexadecimal: String): Int {
    var hex = hexadecimal.removePrefix("#")
    // The prefix is removed first, so a lone "#" fails this check.
    require(hex.isNotEmpty()) { "hexadecimal must be not empty" }
    require(hex.length in VALID_HEX_LENGTHS) {
        "hexadecimal, $hexadecimal, does not have the correct format. " +
            "Should be on of following: AARRGGBB, RRGGBB, ARGB, or RGB with or without the `#`"
    }
    // Each digit is doubled, so F80 becomes FF8800 and 8F80 becomes 88FF8800, where the leading
    // pair is alpha.
    if (hex.length in SHORT_HEX_LENGTHS) {
        hex = buildString {
            hex.forEach {
                append(it)
                append(it)
            }
        }
    }
    // Parsed as a Long because 8-digit values such as FF000000 exceed Int.MAX_VALUE; toInt keeps
    // the low 32 bits.
    val value = hex.toLong(16).toInt()
    return colorOfRgba(
        value shr RED_POSITION and 0xFF,
        value shr GREEN_POSITION and 0xFF,
        value and 0xFF,
        if (hex.length == FULL_HEX_LENGTH_WITHOUT_ALPHA) {
            // Six-digit input has no alpha byte, so full alpha is used. The other lengths take
            // alpha from the top byte, for example 0x88 / 255 ≈ 0.53.
            MAX_ALPHA_VALUE
        } else {
            (value shr ALPHA_POSITION and 0xFF) / MAX_RGBA_VALUE_DOUBLE
        }
    )
}

val Int.debugString: String
    get() = "Color { $hexadecimal }"

fun Int.toCmyk(): CMYK {
    val rPercent = r / 255.0
    val gPercent = g / 255.0
    val bPercent = b / 255.0

    // For r, g, b of (255, 128, 0), the largest scaled value is 1, so k = 0, c = 0, m = 50 and y =
    // 100.
    val k = 1.0 - max(rPercent, max(gPercent, bPercent))

    // A k of 1 means all three values are 0; returning early avoids dividing by an inverseK of 0.
    if (k >= 1.0) {
        return CMYK(0, 0, 0, 100)
    }

    val inverseK = 1.0 - k
    val c = ((inverseK - rPercent) / inverseK * 100).roundToInt()
    val m = ((inverseK - gPercent) / inverseK * 100).roundToInt()
    val y = ((inverseK - bPercent) / inverseK * 100).roundToInt()

    return CMYK(c, m, y, (k * 100).roundToInt())
}

fun Int.toHsb(): HSB {
    val rPercent = r / MAX_RGBA_VALUE_DOUBLE
    val gPercent = g / MAX_RGBA_VALUE_DOUBLE
    val bPercent = b / MAX_RGBA_VALUE_DOUBLE
    val cMax = max(rPercent, max(gPercent, bPercent))
    val cMin = min(rPercent, min(gPercent, bPercent))
    val delta = cMax - cMin

    val hue = when {
        // Equal values give hue 0, which avoids dividing by a zero delta. For (255, 128, 0) the
        // red branch gives 0.502 / 1 * 60 ≈ 30.
        cMax == cMin -> 0.0
        cMax == rPercent -> ((gPercent - bPercent) / delta) % 6
        cMax == gPercent -> ((bPercent - rPercent) / delta) + 2
        else -> ((rPercent - gPercent) / delta) + 4
    }.times(HUE_MULTIPLIER).wrap(0.0, MAX_HUE).roundToInt()

    // A zero cMax means every value is 0, so saturation is set to 0 rather than dividing by zero.
    val saturation = when (cMax) {
        0.0 -> 0.0
        else -> delta / cMax
    }

    return HSB(hue, (saturation * 100).roundToInt(), (cMax * 100).roundToInt())
}

fun Int.toHsla(): HSLA {
    val rPercent = r / 255.0
    val gPercent = g / 255.0
    val bPercent = b / 255.0
    val cMax = max(rPercent, max(gPercent, bPercent))
    val cMin = min(rPercent, min(gPercent, bPercent))
    val delta = cMax - cMin

    val hue = when {
        cMax == cMin -> 0.0
        cMax == rPercent -> ((gPercent - bPercent) / delta) % 6
        cMax == gPercent -> ((bPercent - rPercent) / delta) + 2
        else -> ((rPercent - gPercent) / delta) + 4
    }.times(HUE_MULTIPLIER).wrap(0.0, MAX_HUE).roundToInt()

    // For (255, 128, 0), lightness is 0.5 and saturation is 1 / (1 - 0) = 1, giving 100 and 50.
    val lightness = (cMax + cMin) / 2
    val saturation = when (delta) {
        0.0 -> 0.0
        else -> delta / (1 - (2 * lightness - 1).absoluteValue)
    }

    return HSLA(hue, (saturation * 100).roundToInt(), (lightness * 100).roundToInt(), a)
}

/**
 * Builds a new packed value through colorOfRgba, replacing only the components that are passed.
 */
fun Int.copy(red: Int = r, green: Int = g, blue: Int = b, alpha: Double = a): Int = colorOfRgba(red, green, blue, alpha)

/**
 * Builds a color from a packed ARGB int.
 */
fun getColorOfInt(colorInt: Int): Int = colorOfRgba(
    colorInt shr RED_POSITION and 0xFF,
    colorInt shr GREEN_POSITION and 0xFF,
    colorInt and 0xFF,
    (colorInt shr ALPHA_POSITION and 0xFF) / MAX_RGBA_VALUE_DOUBLE
)

fun requireColorDegree(degree: Int, propertyName: String): Int {
    // The bounds are inclusive, so 360 passes. Out-of-range values throw IllegalArgumentException;
    // otherwise the value is returned so the call can be used inline.
    require(degree in DEGREE_RANGE) { "Invalid $propertyName, $degree, value must be in range $DEGREE_RANGE" }
    return degree
}

fun requirePercentRange(percent: Int, propertyName: String): Int {
    // Accepts 0 to 100 inclusive and throws IllegalArgumentException for anything else.
    require(percent in PERCENT_RANGE) { "Invalid $propertyName, $percent, value must be in range $PERCENT_RANGE" }
    return percent
}
