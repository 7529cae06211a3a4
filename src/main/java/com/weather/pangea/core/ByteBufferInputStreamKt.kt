/*
 * Streams a DataBuffer through a read-only view, which has its own position, so reads leave the
 * original buffer's position unchanged.
 */
package com.weather.pangea.core

fun DataBuffer.inputStream(): InputStream {
    val readOnlyBuffer = buffer.asReadOnlyBuffer()

    return ByteBufferInputStream(readOnlyBuffer).toPangea()
}
