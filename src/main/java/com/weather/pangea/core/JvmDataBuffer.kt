/*
 * Each DataBuffer here wraps a direct java.nio ByteBuffer. These helpers build one from arrays or
 * a builder block, copy it back out, swap its byte order in place, and read or write at absolute
 * positions. Reads and writes work on duplicate() views, so the wrapped buffer's position and
 * limit stay unchanged.
 */
package com.weather.pangea.core

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun DataBuffer(size: Int): DataBuffer {
    val buffer = ByteBuffer.allocateDirect(size)
    return DataBuffer(buffer)
}

val DataBuffer.size: Int
    get() = buffer.capacity()

fun ByteArray.toDataBuffer(): DataBuffer {
    val buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.BIG_ENDIAN)
    buffer.put(this)
    buffer.flip()
    return DataBuffer(buffer)
}

/**
 * Writing through the float view does not move the byte buffer's position, so it stays at zero and
 * needs no flip.
 */
fun FloatArray.toDataBuffer(endian: Endian): DataBuffer {
    val buffer = ByteBuffer.allocateDirect(size * Float.SIZE_BYTES).order(endian.byteOrder)
    val floatBuffer = buffer.asFloatBuffer()
    floatBuffer.put(this)
    return DataBuffer(buffer)
}

fun DataBuffer.toByteArray(): ByteArray {
    val roBuf = asReadOnly()
    val arr = ByteArray(roBuf.remaining())
    roBuf.get(arr)
    return arr
}

fun DataBuffer.toFloatArray(endian: Endian): FloatArray {
    val roBuf = asReadOnly().order(endian.byteOrder)
    val roFloatBuf = roBuf.asFloatBuffer()
    val arr = FloatArray(roFloatBuf.remaining())
    roFloatBuf.get(arr)
    return arr
}

/**
 * Reads 4-byte ints big-endian and writes them back little-endian over the same memory, so bytes
 * 01 02 03 04 become 04 03 02 01. The copy runs in chunks of up to 1024 ints.
 */
fun DataBuffer.flipBytes() {
    val srcBuf = buffer.duplicate().order(ByteOrder.BIG_ENDIAN).asIntBuffer()
    val dstBuf = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
    val tmpBuf = IntArray(TEMP_BUFFER_SIZE)
    while (srcBuf.hasRemaining()) {
        val numInts = srcBuf.remaining().coerceAtMost(tmpBuf.size)
        srcBuf.get(tmpBuf, 0, numInts)
        dstBuf.put(tmpBuf, 0, numInts)
    }
}

/**
 * Returns how many bytes were copied. With size 10, position 6 and an 8-byte destination, 4 bytes
 * are copied.
 */
operator fun DataBuffer.get(destination: ByteArray, position: Int): Int {
    if (position >= size) return 0
    val duplicateBuffer = buffer.duplicate()
    duplicateBuffer.position(position)
    val amountToGet = duplicateBuffer.remaining().coerceAtMost(destination.size)
    duplicateBuffer.get(destination, 0, amountToGet)
    return amountToGet
}

fun DataBuffer.getFloat(offset: Int): Float {
    val duplicateBuffer = buffer.duplicate().order(java.nio.ByteOrder.nativeOrder())
    duplicateBuffer.position(offset)
    return duplicateBuffer.getFloat();
}

fun DataBuffer.put(source: ByteArray, position: Int, amount: Int) {
    // With size 10, position 8 and amount 5, only 2 bytes are written; zero or negative room
    // writes nothing.
    val amountToPut = (size - position).coerceAtMost(amount)
    if (amountToPut <= 0) return
    val duplicateBuffer = buffer.duplicate()
    duplicateBuffer.position(position)
    duplicateBuffer.put(source, 0, amountToPut)
}

inline fun dataBuffer(size: Int, endian: Endian, block: DataBufferBuilder.() -> Unit): DataBuffer {
    val buffer = ByteBuffer.allocateDirect(size).order(endian.byteOrder)
    val builder = ByteBufferDataBufferBuilder(buffer)
    block.invoke(builder)
    // The flip sets the limit to the bytes the block wrote and rewinds to zero.
    buffer.flip()
    return DataBuffer(buffer)
}

private const val TEMP_BUFFER_SIZE = 1024
