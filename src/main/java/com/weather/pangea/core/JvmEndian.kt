/*
 * Maps the shared Endian enum to java.nio ByteOrder and reports the host's native order.
 */
package com.weather.pangea.core

import java.nio.ByteOrder

val platformEndianness: Endian
    get() = if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) Endian.BIG else Endian.LITTLE

val Endian.byteOrder: ByteOrder
    get() = when (this) {
        Endian.BIG -> ByteOrder.BIG_ENDIAN
        Endian.LITTLE -> ByteOrder.LITTLE_ENDIAN
    }
