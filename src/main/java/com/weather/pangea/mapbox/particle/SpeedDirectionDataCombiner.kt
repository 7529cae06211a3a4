package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.get
import com.weather.pangea.core.put
import com.weather.pangea.core.size
import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.layer.particle.SpeedDirectionMovement

/**
 * Utility for combining buffers into a particle data buffer.
 */
class SpeedDirectionDataCombiner(
        private val dimension: Int,
        private val speedUnit: SpeedUnit,
        private val directionUnit: DirectionUnit,
        private val movement: SpeedDirectionMovement
) : ParticleDataCombiner {

    override fun combine(
            buffer1: DataBuffer,
            buffer2: DataBuffer,
            styleBuffer: DataBuffer?
    ): DataBuffer? {
        // Each input holds one 4-byte float per pixel. The output holds 12 bytes per pixel: 8 for
        // the x/y vector and 4 for the style value. For dimension 256 that is 262144 source bytes
        // and 786432 destination bytes.
        val pixelCount = (dimension * dimension)
        val sourceLength = pixelCount * 4
        val destLength = pixelCount * 12

        // If the buffers are the wrong length don't do anything
        if (buffer1.size != sourceLength
                || buffer2.size != sourceLength
                || (styleBuffer?.size ?: sourceLength) != sourceLength) {
            // A null style buffer counts as the right length.
            return null
        }

        val result = DataBuffer(destLength)
        convertSpeedDirection(buffer1, buffer2, result)
        if (styleBuffer != null) {
            // Style bytes start at pixelCount * 8, right after the vector section.
            styleBuffer.putStyleBytes(dimension, buffer1.size * 2, result)
        }
        return result
    }

    /**
     * Function that converts the speed and direction data buffers to vector components.
     *
     * @param speedBuffer Data buffer of speed values
     * @param directionBuffer Data buffer of direction values
     * @param resultBuffer Resulting data buffer to write the converted vectors
     */
    private fun convertSpeedDirection(
            speedBuffer: DataBuffer,
            directionBuffer: DataBuffer,
            resultBuffer: DataBuffer
    ) {
        val srcLengthPerRow = dimension * 4
        val destLengthPerRow = dimension * 8

        val srcRow1 = ByteArray(srcLengthPerRow)
        val srcRow2 = ByteArray(srcLengthPerRow)
        val convertedRow = ByteArray(destLengthPerRow)
        for (yReal in 0 until dimension) {
            val ySource = yReal * srcLengthPerRow
            // Rows are written bottom-up, flipping the image vertically. yDest is measured in
            // source-row bytes and is doubled on write because a destination row is twice as wide.
            // For dimension 4, row 0 lands at byte 96.
            val yDest = (dimension - yReal - 1) * srcLengthPerRow

            speedBuffer[srcRow1, ySource]
            directionBuffer[srcRow2, ySource]

            for (xSource in 0..(srcLengthPerRow - 4) step 4) {
                // An unresolved speed counts as 0. Speeds of 46 m/s or more give length 1. For
                // example, 2.875 m/s gives 0.0625, whose fourth root is 0.5.
                val speedNorm = movement.speed.resolve(
                        srcRow1.getFloat(xSource).toDouble()
                ) ?: 0.0

                // Map the speed to the range [0..1] and apply a fractional power
                val vectorLength = Math.pow(
                        (speedUnit.toMetersPerSecond(speedNorm) / 46.0).coerceAtMost(1.0),
                        0.25
                )

                // Get the raw direction value, shift bounds and convert to a vector
                val direction = movement.direction.resolve(
                        srcRow2.getFloat(xSource).toDouble()
                ) ?: 0.0
                // For degrees, direction 0 gives 270° and the vector (0, -1); direction 90 gives
                // 180° and (-1, 0).
                val directionRadians = DIRECTION_OFFSET_RADIANS - directionUnit.toRadians(direction)
                val vectorX = vectorLength * Math.cos(directionRadians)
                val vectorY = vectorLength * Math.sin(directionRadians)

                // Update the data buffers to do preemptive swizzle (flip and byte order)
                val xDest = xSource * 2
                // Each 4-byte source value becomes 8 destination bytes, x then y.
                convertedRow.putFloatFlipped(vectorX.toFloat(), xDest)
                convertedRow.putFloatFlipped(vectorY.toFloat(), xDest + 4)
            }

            // Place on the destination buffer with the correct y offset and padding between vector
            // bytes to support preemptive swizzle
            resultBuffer.put(convertedRow, yDest * 2, destLengthPerRow)
        }
    }

}
