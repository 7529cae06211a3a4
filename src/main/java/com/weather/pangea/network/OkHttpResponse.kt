/*
 * Adapts an OkHttp response to HttpResponse by reading status, message, headers and body from the
 * wrapped response and closing it on dispose.
 */
package com.weather.pangea.network

import com.weather.pangea.core.Endian
import okhttp3.Response

/**
 * An implementation of [HttpResponse] that wraps an OkHttp [Response].
 */
class OkHttpResponse(val okResponse: Response) : HttpResponse {

    override val statusCode: Int get() = okResponse.code

    override val message: String get() = okResponse.message

    /**
     * Header names that repeat are grouped into one list per name.
     */
    override val headers: Map<String, List<String>> get() = okResponse.headers.toMultimap()

    override var isDisposed: Boolean = false
        private set

    /**
     * An OkHttp body is a one-shot stream, so only one read call per response can succeed.
     */
    override suspend fun readText(): String = okResponse.body!!.string()

    override suspend fun readBytes(): ByteArray = okResponse.body!!.bytes()

    override suspend fun readFloats(endian: Endian): FloatArray =
        okResponse.body!!.floats(endian)

    override fun dispose() {
        isDisposed = true
        okResponse.close()
    }

}
