@file:JvmName("SpeedDirectionDataCombinerKt")

package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.convertToRadians
import com.weather.pangea.core.fromBytes

/**
 * Function that reads a Float from a ByteArray from the given index.
 *
 * @receiver ByteArray to read the Float from
 * @param index Start of float.
 * @return Float
 */
internal fun ByteArray.getFloat(index: Int): Float {
    // Reads four consecutive bytes, so index + 3 must be inside the array.
    return Float.fromBytes(
            this[index],
            this[index + 1],
            this[index + 2],
            this[index + 3])
}

/**
 * Function that puts a Float into a ByteArray at the given index, place bytes in "byte flipped" order
 *
 * @receiver ByteArray to write the Float into
 * @param value Float to be placed in the array
 * @param index Start of float.
 */
internal fun ByteArray.putFloatFlipped(value: Float, index: Int) {
    // Bytes go least significant first, so 1.0f (bits 0x3F800000) is stored as 00 00 80 3F.
    val numericBits = value.toBits()
    this[index] = numericBits.toByte()
    this[index + 1] = (numericBits shr 8).toByte()
    this[index + 2] = (numericBits shr 16).toByte()
    this[index + 3] = (numericBits shr 24).toByte()
}

private const val SPEED_FACTOR = 46.0
/**
 * The direction is subtracted from this 270° offset before taking cos and sin.
 */
internal val DIRECTION_OFFSET_RADIANS = convertToRadians(270.0)
