@file:JvmName("MathKt")

package com.weather.pangea.core

import kotlin.math.PI

private const val HALF_CIRCLE_DEGREES = 180.0

/** Linear interpolation: [fraction] 0 gives [start], 1 gives [stop]. */
fun lerp(start: Double, stop: Double, fraction: Double): Double = start + (stop - start) * fraction

/** Converts an angle in [degrees] to radians. */
fun convertToRadians(degrees: Double): Double = degrees * PI / HALF_CIRCLE_DEGREES

/** Converts an angle in [radians] to degrees. */
fun convertToDegrees(radians: Double): Double = radians * HALF_CIRCLE_DEGREES / PI

/**
 * Wraps this value into [min] (inclusive) to [max] (exclusive); for example -30 in 0 to 360
 * gives 330.
 */
fun Double.wrap(min: Double, max: Double): Double {
    val range = max - min
    val wrapped = (this - min) % range
    return if (wrapped < 0) wrapped + range + min else wrapped + min
}

/** The smallest single precision value above [value], as a Double. */
fun nextFloatUp(value: Double): Double = Math.nextUp(value.toFloat()).toDouble()

/** The largest single precision value below [value], as a Double. */
fun nextFloatDown(value: Double): Double = Math.nextDown(value.toFloat()).toDouble()

/** Reads a Float from four bytes, the most significant first. */
fun Float.Companion.fromBytes(byte0: Byte, byte1: Byte, byte2: Byte, byte3: Byte): Float =
    Float.fromBits(
        (byte0.toInt() and 0xFF shl 24) or
            (byte1.toInt() and 0xFF shl 16) or
            (byte2.toInt() and 0xFF shl 8) or
            (byte3.toInt() and 0xFF)
    )

/** Linear interpolation between two whole numbers, rounded toward zero. */
fun lerp(start: Long, stop: Long, fraction: Double): Long =
    lerp(start.toDouble(), stop.toDouble(), fraction).toLong()
