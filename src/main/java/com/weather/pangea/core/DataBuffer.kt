package com.weather.pangea.core

import java.nio.ByteBuffer

/**
 * A thin wrapper around [ByteBuffer].
 */
data class DataBuffer(val buffer: ByteBuffer) {

  /** The underlying [ByteBuffer] as read-only, keeping its byte order. */
  fun asReadOnly(): ByteBuffer =
    buffer.asReadOnlyBuffer().order(buffer.order())

}
