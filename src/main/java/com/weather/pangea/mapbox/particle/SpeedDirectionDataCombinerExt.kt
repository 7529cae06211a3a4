package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.get
import com.weather.pangea.core.put

/**
 * Function that copies the style values into the destination buffer, rows flipped and bytes reversed.
 *
 * @receiver Buffer containing the style values
 * @param dimension Width and height of the grid in pixels
 * @param offset Byte offset in the destination at which the style bytes are placed
 * @param destination Buffer to place the style bytes into
 */
fun DataBuffer.putStyleBytes(dimension: Int, offset: Int, destination: DataBuffer) {

    val srcLengthPerRow = dimension * 4
    val destLengthPerRow = dimension * 4

    val row = ByteArray(srcLengthPerRow)

    for (yReal in 0 until dimension) {
        // Rows are flipped the same way as the vector rows, so style and vector values stay
        // aligned per pixel.
        val yDest = (dimension - yReal - 1) * srcLengthPerRow

        this[row, yReal * srcLengthPerRow]

        // The four bytes of each value are reversed in place, so A B C D becomes D C B A.
        for (xSource in 0..(srcLengthPerRow - 4) step 4) {
            val first = row[xSource]
            val second = row[xSource + 1]
            val third = row[xSource + 2]
            row[xSource] = row[xSource + 3]
            row[xSource + 1] = third
            row[xSource + 2] = second
            row[xSource + 3] = first
        }

        // The offset places the rows after the vector section of the destination.
        destination.put(row, yDest + offset, destLengthPerRow)
    }
}
