package com.weather.pangea.source.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Endian
import com.weather.pangea.core.dataBuffer
import com.weather.pangea.data.PackedPixelAlignment
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.data.SunPackedFormat
import kotlinx.datetime.Instant

/**
 * Unpacks packed combined radar data
 */
internal fun SunPackedData.unpackCombinedRadar(
    format: SunPackedFormat,
    time: Instant?
): FloatArray? {
    val size = format.bytesPerPixel

    // Bit position where this time's pixel bits start. With no times it is pixelBitsOffset alone.
    // Otherwise each earlier time adds bitsPerTime, e.g. index 2, 16 bits per time and offset 8
    // give 40.
    val startingPartOfPixel = when {
        times.isEmpty() -> {
            format.pixelBitsOffset
        }
        else -> {
            // A null time selects the first time; a time not in the list yields null.
            val timeIndex = times.indexOf(time ?: times.first())
            if (timeIndex < 0) return null

            val timeBits = timeIndex * format.bitsPerTime

            timeBits + format.pixelBitsOffset
        }
    }

    // byte offset of the pixel bits within each pixel
    val offset = (startingPartOfPixel / 8)

    val scaleFactor = format.scale
    val fittingOffset = format.offset
    val noData = format.nanValue
    // Interleaved data keeps each pixel in bytesPerPixel consecutive bytes, so the count comes
    // from the data size.
    val pixelCount = when (format.pixelAlignment) {
        PackedPixelAlignment.INTERLEAVED -> data.size / size
        PackedPixelAlignment.STACKED -> format.bitsPerTime / format.bitsPerPixel
    }

    return FloatArray(pixelCount) { i ->
        val bits = data[i * size + offset].toUInt()

        // lowest 2 bits are an ID for the main radar
        val id = bits and 0x3u

        // Bits 2-7 are the color index (0-63). For example, byte 22 gives id 2 and colorId 5, so
        // the result is 5 * scale + offset + 200.
        val colorId = bits shr 2 and 0x3F.toUInt()
        val value = if (colorId == noData) {
            0.0
        } else {
            (colorId.toDouble() * scaleFactor + fittingOffset)
        }

        // the value is offset by 100 per radar ID
        (value + id.toDouble() * 100.0).toFloat()
    }
}

/**
 * Same decoding as unpackCombinedRadar, but each pixel is written as a big-endian float.
 */
internal fun SunPackedData.unpackCombinedRadarToBuffer(
    format: SunPackedFormat,
    time: Instant?
): DataBuffer? {
    val size = format.bytesPerPixel

    val startingPartOfPixel = when {
        times.isEmpty() -> {
            format.pixelBitsOffset
        }
        else -> {
            val timeIndex = times.indexOf(time ?: times.first())
            if (timeIndex < 0) return null

            val timeBits = timeIndex * format.bitsPerTime

            timeBits + format.pixelBitsOffset
        }
    }

    // byte offset of the pixel bits within each pixel
    val offset = (startingPartOfPixel / 8)

    val scaleFactor = format.scale
    val fittingOffset = format.offset
    val noData = format.nanValue
    val pixelCount = when (format.pixelAlignment) {
        PackedPixelAlignment.INTERLEAVED -> data.size / size
        PackedPixelAlignment.STACKED -> format.bitsPerTime / format.bitsPerPixel
    }

    // Four bytes per float, so the initial capacity exactly fits every pixel.
    return dataBuffer(pixelCount * 4, Endian.BIG) {
        (0 until pixelCount).forEach { i ->
            val bits = data[i * size + offset].toUInt()

            val id = bits and 0x3u

            val colorId = bits shr 2 and 0x3F.toUInt()
            val value = if (colorId == noData) {
                0.0
            } else {
                (colorId.toDouble() * scaleFactor + fittingOffset)
            }

            putFloat((value + id.toDouble() * 100.0).toFloat())
        }
    }
}

/**
 * The combined radar value of pixel [index] at [time], decoded as [unpackCombinedRadar] does; NaN
 * when the time or the pixel is not in the data.
 */
fun SunPackedData.radarFloatAt(index: Int, format: SunPackedFormat, time: Instant?): Float =
    unpackCombinedRadar(format, time)?.getOrNull(index) ?: Float.NaN
