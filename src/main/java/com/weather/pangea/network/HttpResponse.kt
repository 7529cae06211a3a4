package com.weather.pangea.network

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.Endian
import com.weather.pangea.core.toDataBuffer

/**
 * A response to an HTTP request. Its body can be read once; dispose it when done.
 */
interface HttpResponse : Disposable {
    val statusCode: Int

    val message: String

    val headers: Map<String, List<String>>

    /** True for a 2xx status. */
    val isSuccess: Boolean get() = statusCode in SUCCESS_STATUS_RANGE

    suspend fun readText(): String

    suspend fun readBytes(): ByteArray

    suspend fun readFloats(endian: Endian): FloatArray

    /** The body in a [DataBuffer]. */
    suspend fun dataBuffer(): DataBuffer = readBytes().toDataBuffer()
}

private val SUCCESS_STATUS_RANGE = 200..299
