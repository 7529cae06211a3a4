/*
 * Decodes bit-packed pixel values from one byte array into floats, either as a FloatArray or as a
 * big-endian DataBuffer of 4-byte floats. The public entry points pick an interleaved or stacked
 * decoder from the format's alignment, and pick interleaved whenever times is empty. A requested
 * time becomes an index into times, and that index selects which bit slice is read. A raw value
 * equal to the format's nanValue becomes NaN; any other becomes value * scale + offset. The array
 * and buffer decoders repeat the same offset arithmetic, so a change to one must be mirrored in
 * the other.
 */
package com.weather.pangea.data

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Endian
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.dataBuffer
import kotlinx.datetime.Instant
import kotlin.math.ceil

@ExperimentalPangeaApi
class SunPackedData(
    val data: ByteArray,
    val times: List<Instant> = emptyList(),
) {
    /**
     * A null time selects the first entry of times, and a time not listed in times makes the
     * result null. When times is empty, the alignment is ignored and the bytes are read as
     * interleaved.
     */
    fun unpack(format: SunPackedFormat, time: Instant? = null): FloatArray? {
        if (times.isEmpty()) {
            return unpackInterleaved(format, time)
        }
        return when (format.pixelAlignment) {
            PackedPixelAlignment.INTERLEAVED -> unpackInterleaved(format, time)
            PackedPixelAlignment.STACKED -> unpackStacked(format, time)
        }
    }

    private fun unpackInterleaved(format: SunPackedFormat, time: Instant?): FloatArray? {
        val bytesPerPixel = format.bytesPerPixel
        var bitsOffset = 0

        if (times.isEmpty()) {
            bitsOffset = format.pixelBitsOffset
        } else {
            // indexOf gives -1 for a time that is not listed, which ends the decode with null on
            // the next line.
            val index = if (time == null) 0 else { times.indexOf(time) }
            if (index < 0) return null

            // In this layout each pixel's bytesPerPixel bytes hold one value per time, so the time
            // index moves the bit position inside every pixel record rather than across the whole
            // array.
            bitsOffset = format.bitsPerTime * index + format.pixelBitsOffset
        }

        // Example: bitsOffset 12 and bits 10 give byteOffset 1, endOfValueBitsOffset 14,
        // endOfValueByteOffset 2 and shiftNeeded 2. Two bytes starting at byte 1 of each pixel are
        // joined big-endian, then shifted right by 2 so the value's last bit lands at bit 0.
        val byteOffset = bitsOffset / 8
        val endOfValueBitsOffset = bitsOffset % 8 + format.bits
        val endOfValueByteOffset = ceil(endOfValueBitsOffset / 8.0).toInt()
        val shiftNeeded = endOfValueByteOffset * 8 - endOfValueBitsOffset
        // The mask is built in ULong so that a width of 32 bits still yields all ones, where a
        // 32-bit shift would wrap; a width of 10 bits gives 0x3FF.
        val mask = ((1u.toULong() shl format.bits) - 1u).toUInt()
        // The pixel count comes from the array length, so trailing bytes that do not fill a whole
        // pixel are never read.
        val totalPixels = data.size / bytesPerPixel
        val scale = format.scale
        val offset = format.offset
        val nanValue = format.nanValue


        return FloatArray(totalPixels) { index ->
            var value = 0u
            for (v in 0..<endOfValueByteOffset) {
                // Each signed byte is masked with 0xFF before the shift so that its sign bits do
                // not spread into the higher bits.
                value = value or (data[index * bytesPerPixel + byteOffset + v].toUInt() and 0xFFu shl (8 * (endOfValueByteOffset - v - 1)))
            }
            value = value shr shiftNeeded

            value = value and mask
            // When nanValue is null it never equals a decoded value, so no pixel becomes NaN.
            if (value == nanValue) Float.NaN else {
                (value.toDouble().toFloat() * scale + offset).toFloat()
            }
        }
    }

    private fun unpackStacked(format: SunPackedFormat, time: Instant?): FloatArray? {
        val index = if (time == null) 0 else times.indexOf(time)

        if (index < 0) return null // time not found

        val bitsPerPixel = format.bitsPerPixel
        // Each time occupies one contiguous block of bitsPerTime bits that holds every pixel in
        // turn, bitsPerPixel bits apart. For example, 96 bits per time at 12 bits per pixel gives
        // 8 pixels.
        val totalPixels = format.bitsPerTime / bitsPerPixel
        val bitsRequired = format.bits
        val scale = format.scale
        val nanValue = format.nanValue
        val offset = format.offset
        // The bit cursor is shared by the initializer calls, which run in index order, so each
        // pixel continues where the previous one ended.
        var bitOffset = index * format.bitsPerTime + format.pixelBitsOffset

        return FloatArray(totalPixels) { //count of pixels in final FloatArray

            // unpacking...
            var decoded = 0u
            var bitsRead = 0
            // Bits are read most significant first, at most one byte at a time. Example: with the
            // cursor at bit 5 and 6 bits wanted, the low 3 bits of the current byte become the top
            // 3 result bits, and the top 3 bits of the next byte become the low 3.
            while (bitsRead < bitsRequired) {
                val need = bitsRequired - bitsRead
                val ptr = bitOffset / 8
                val avail = 8 - bitOffset % 8
                val take = minOf(need, avail)
                val mask = ((1uL shl take) - 1u).toUInt()
                val part = (data[ptr].toUInt() and 0xFFu shr (avail - take)) and mask
                bitsRead += take
                bitOffset += take
                decoded = decoded or (part shl (bitsRequired - bitsRead))
            }

            // This skips the padding bits that follow a value narrower than its bitsPerPixel slot.
            bitOffset += bitsPerPixel - bitsRequired // moving bits pointer to next pixel

            // decoding...
            if (decoded == nanValue) Float.NaN
            else {
                (decoded.toDouble().toFloat() * scale + offset).toFloat()
            }
        }
    }

    /**
     * The value of pixel [index] at [time] (the first time when null); NaN when the time or the
     * pixel is not in the data.
     */
    fun floatAt(index: Int, format: SunPackedFormat, time: Instant? = null): Float =
        unpack(format, time)?.getOrNull(index) ?: Float.NaN

    /** The latest of [times] at or before [time], or null when there is none. */
    fun timeBefore(time: Instant): Instant? = times.filter { it <= time }.maxOrNull()

    /**
     * Uses the same selection rules as unpack, but writes one 4-byte big-endian float per pixel
     * into a buffer.
     */
    fun unpackToBuffer(format: SunPackedFormat, time: Instant? = null): DataBuffer? {
        if (times.isEmpty()) {
            return unpackToBufferInterleaved(format, time)
        }
        return when (format.pixelAlignment) {
            PackedPixelAlignment.INTERLEAVED -> unpackToBufferInterleaved(format, time)
            PackedPixelAlignment.STACKED -> unpackToBufferStacked(format, time)
        }
    }

    private fun unpackToBufferInterleaved(format: SunPackedFormat, time: Instant?): DataBuffer? {
        val bytesPerPixel = format.bytesPerPixel
        var bitsOffset = 0

        if (times.isEmpty()) {
            bitsOffset = format.pixelBitsOffset
        } else {
            val index = if (time == null) 0 else { times.indexOf(time) }
            if (index < 0) return null

            bitsOffset = format.bitsPerTime * index + format.pixelBitsOffset
        }

        val byteOffset = bitsOffset / 8
        val endOfValueBitsOffset = bitsOffset % 8 + format.bits
        val endOfValueByteOffset = ceil(endOfValueBitsOffset / 8.0).toInt()
        val shiftNeeded = endOfValueByteOffset * 8 - endOfValueBitsOffset
        val mask = ((1u.toULong() shl format.bits) - 1u).toUInt()
        val totalPixels = data.size / bytesPerPixel
        val scale = format.scale
        val offset = format.offset
        val nanValue = format.nanValue

        // The buffer is sized for exactly totalPixels floats of 4 bytes each.
        return dataBuffer(totalPixels * 4, Endian.BIG) {
            for (index in 0..<totalPixels) {
                var value = 0u
                for (v in 0..<endOfValueByteOffset) {
                    value = value or (data[index * bytesPerPixel + byteOffset + v].toUInt() and 0xFFu shl (8 * (endOfValueByteOffset - v - 1)))
                }
                value = value shr shiftNeeded

                value = value and mask
                val f = if (value == nanValue) Float.NaN else {
                    (value.toDouble().toFloat() * scale + offset).toFloat()
                }
                putFloat(f)
            }
        }
    }

    private fun unpackToBufferStacked(format: SunPackedFormat, time: Instant?): DataBuffer? {
        val index = if (time == null) 0 else times.indexOf(time)

        if (index < 0) return null // time not found

        val bitsPerPixel = format.bitsPerPixel
        val totalPixels = format.bitsPerTime / bitsPerPixel
        val bitsRequired = format.bits
        val scale = format.scale
        val nanValue = format.nanValue
        val offset = format.offset

        return dataBuffer(totalPixels * 4, Endian.BIG) {
            // The cursor lives inside the builder and advances across the loop, as in
            // unpackStacked.
            var bitOffset = index * format.bitsPerTime + format.pixelBitsOffset
            for (i in 0..<totalPixels) {  //count of pixels in final FloatArray

                // unpacking...
                var decoded = 0u
                var bitsRead = 0
                while (bitsRead < bitsRequired) {
                    val need = bitsRequired - bitsRead
                    val ptr = bitOffset / 8
                    val avail = 8 - bitOffset % 8
                    val take = minOf(need, avail)
                    val mask = ((1uL shl take) - 1u).toUInt()
                    val part = (data[ptr].toUInt() and 0xFFu shr (avail - take)) and mask
                    bitsRead += take
                    bitOffset += take
                    decoded = decoded or (part shl (bitsRequired - bitsRead))
                }

                bitOffset += bitsPerPixel - bitsRequired // moving bits pointer to next pixel

                // decoding...
                val f = if (decoded == nanValue) Float.NaN
                else {
                    (decoded.toDouble().toFloat() * scale + offset).toFloat()
                }
                putFloat(f)
            }
        }
    }

    /**
     * Compares the array by content, not identity, together with times; hashCode uses matching
     * content hashing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as SunPackedData

        if (times != other.times) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + times.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows the byte count rather than the bytes themselves.
        return "PackedData(data=${data.size}, times=$times"
    }
}
