/*
 * Serves a fixed status, message, headers and body from memory as an HttpResponse. Every read
 * works from the stored array without consuming it, so reads can be repeated, and dispose only
 * sets a flag.
 */
package com.weather.pangea.network

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Endian
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.core.toFloatArray

internal class TestResponse(
    override val statusCode: Int,
    override val message: String,
    override val headers: Map<String, List<String>>,
    internal val bytes: ByteArray
) : HttpResponse {

    override suspend fun readText(): String {
        return bytes.decodeToString()
    }

    /**
     * Returns the stored array itself, so a caller that mutates it changes later reads.
     */
    override suspend fun readBytes(): ByteArray {
        return bytes
    }

    override suspend fun readFloats(endian: Endian): FloatArray {
        return bytes.toDataBuffer().toFloatArray(endian)
    }

    override var isDisposed: Boolean = false
        private set

    override fun dispose() {
        isDisposed = true
    }

    override fun toString(): String {
        return "TestResponse(statusCode=$statusCode, message='$message', headers=$headers, " +
            "bytes=${bytes.contentToString()}, isDisposed=$isDisposed)"
    }

    /**
     * The new response shares the byte array unless one is passed, and it always starts
     * undisposed.
     */
    internal fun copy(
        statusCode: Int = this.statusCode,
        message: String = this.message,
        headers: Map<String, List<String>> = this.headers,
        bytes: ByteArray = this.bytes
    ): TestResponse {
        return TestResponse(statusCode, message, headers, bytes)
    }
}
