@file:JvmName("DataBufferKt")

package com.weather.pangea.core

/**
 * Converts the [FloatArray] into a new [DataBuffer].
 * Defaults to [Endian.BIG] endianness.
 */
fun FloatArray.toDataBuffer(): DataBuffer =
  toDataBuffer(Endian.BIG)
