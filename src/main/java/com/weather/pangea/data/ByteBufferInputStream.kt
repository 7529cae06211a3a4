package com.weather.pangea.data

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Wrapper class on [ByteBuffer] to access bytes in sequence.
 *
 * @param buf underlying [ByteBuffer] to read bytes from
 */
internal class ByteBufferInputStream(private var buf: ByteBuffer) : InputStream() {
    override fun read(): Int {
        // Masking maps signed bytes to 0..255, so -2 reads as 254 and -1 only signals end.
        return if (!buf.hasRemaining()) {
            -1
        } else buf.get().toInt() and 0xFF
    }

    override fun read(bytes: ByteArray, off: Int, len: Int): Int {
        if (!buf.hasRemaining()) {
            return -1
        }

        // Clamped so the bulk get never underflows when len exceeds remaining bytes.
        val safeLength = len.coerceAtMost(buf.remaining())
        buf[bytes, off, safeLength]
        return safeLength
    }
}
