/*
 * Exposes a ByteBuffer as an InputStream that uses up bytes by moving the buffer's position
 * forward.
 */
package com.weather.pangea.core

import java.nio.ByteBuffer

internal class ByteBufferInputStream(private val buffer: ByteBuffer) : java.io.InputStream() {
    override fun available(): Int = buffer.remaining()

    override fun read(): Int {
        return if (buffer.hasRemaining()) {
            // Masking with 0xFF turns the byte -1 into 255, so data never clashes with the -1
            // end-of-stream value.
            return buffer.get().toInt() and 0xFF; // Convert to unsigned byte
        } else {
            -1 // EOF
        }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (!buffer.hasRemaining()) {
            return -1
        }
        // With 3 bytes left and len 8, 3 bytes are copied and 3 is returned.
        val bytesToRead = len.coerceAtMost(buffer.remaining())
        buffer.get(b, off, bytesToRead)

        return bytesToRead
    }
}
