/*
 * Appends whole buffers, floats, ints and unsigned bytes to build data.
 */
package com.weather.pangea.core

interface DataBufferBuilder {

  fun putBuffer(buffer: DataBuffer)

  fun putFloat(value: Float)

  fun putInt(value: Int)

  fun putUByte(value: UByte)

}
