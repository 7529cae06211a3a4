/*
 * Writes values into the wrapped ByteBuffer at its current position, and each put moves that
 * position forward.
 */
package com.weather.pangea.core

import java.nio.ByteBuffer

@PublishedApi
internal class ByteBufferDataBufferBuilder(private val buffer: ByteBuffer) : DataBufferBuilder {
    override fun putFloat(value: Float) {
        buffer.putFloat(value)
    }

    override fun putInt(value: Int) {
        buffer.putInt(value)
    }

    /**
     * toByte keeps the bit pattern, so 255u is stored as the byte -1.
     */
    override fun putUByte(value: UByte) {
        buffer.put(value.toByte())
    }

    override fun putBuffer(buffer: DataBuffer) {
        this.buffer.put(buffer.buffer)
    }
}
