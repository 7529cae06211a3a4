/*
 * An in-memory HttpEngine for tests that answers requests with results registered in advance.
 * setResponse returns a TestRequest, and its withResponse, withIoFailure or withFailure stores a
 * result and callback under settings normalized with the same helpers request uses. request logs
 * each normalized request, looks up its key, runs the stored callback and falls back to a 404
 * HttpFailure for unknown requests. stream and downloadToFile both go through request.
 */
package com.weather.pangea.network

import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.compress
import com.weather.pangea.core.toInputStream

import java.io.IOException

import javax.annotation.CheckReturnValue

class HttpTestEngine : HttpEngine {
    /**
     * Keys have their query parameters sorted and their cookie and cache flags forced on, so those
     * flags never affect matching. Registering the same settings again replaces the earlier entry.
     */
    private val responseMap = mutableMapOf<HttpRequestSettings, Pair<HttpResult<TestResponse>, (HttpRequestSettings) -> Unit>>()
    private val _requests = mutableListOf<HttpRequestSettings>()

    val requests: List<HttpRequestSettings> get() = _requests

    override suspend fun request(requestSettings: HttpRequestSettings): HttpResult<HttpResponse> {
        // Sorting the query makes "?b=2&a=1" and "?a=1&b=2" find the same registered response and
        // appear identically in the history.
        val normalized = requestSettings.normalize()
        _requests.add(normalized)

        // The key must be reduced exactly as TestRequest reduced it, or no lookup would ever
        // match.
        val (result, callback) = responseMap[normalized.clearPropertiesNotInRequest()]
            ?: (HttpFailure(404, "Unknown request $normalized", emptyMap()) to { _ -> })

        // The callback receives the settings as passed in, not the normalized copy.
        callback.invoke(requestSettings)

        // Without auto-uncompress the caller expects the raw, compressed body
        return if (requestSettings.autoUncompress) result else when (result) {
            is HttpIoFailure, is HttpInvalidResponse, is HttpFailure -> result
            is HttpSuccess -> try {
                HttpSuccess(
                    result.result.let {
                        // An exception thrown while compressing turns into HttpInvalidResponse
                        // below.
                        it.copy(bytes = it.bytes.compress())
                    }
                )
            } catch (e: Exception) {
                HttpInvalidResponse(e)
            }
        }
    }

    /**
     * Status codes that are not a success inside an HttpSuccess become HttpFailure. Any exception
     * from reading the body or from the processor becomes HttpInvalidResponse.
     */
    @InternalPangeaApi
    override suspend fun<DataT> stream(
        requestSettings: HttpRequestSettings,
        processor: suspend (InputStream) -> Result<DataT>
    ): HttpResult<DataT> = when (val result = request(requestSettings)) {
        is HttpIoFailure, is HttpInvalidResponse, is HttpFailure -> result
        is HttpSuccess<HttpResponse> -> try {
                val response = result.result
                if (response.isSuccess) {
                    processor(response.readBytes().toInputStream()).toHttpResult()
                } else {
                    HttpFailure(response.statusCode, response.message, response.headers)
                }
        } catch (e: Exception) {
            HttpInvalidResponse(e)
        }
    }

    /**
     * On success this returns the given file path.
     */
    override suspend fun downloadToFile(requestSettings: HttpRequestSettings, file: String): HttpResult<String> = when (val result = request(requestSettings)) {
        is HttpIoFailure, is HttpInvalidResponse, is HttpFailure -> result
        is HttpSuccess<HttpResponse> -> try {
            val response = result.result
            if (response.isSuccess) {
                HttpSuccess(file)
            } else {
                HttpFailure(response.statusCode, response.message, response.headers)
            }
        } catch (e: Exception) {
            HttpInvalidResponse(e)
        }
    }

    /**
     * Nothing is stored until a with method is called on the returned TestRequest, so discarding
     * it registers nothing.
     */
    @CheckReturnValue
    fun setResponse(url: String, configurer: HttpRequestOptions.() -> Unit = { }): TestRequest {
        val options = HttpRequestOptions(url)
        configurer.invoke(options)
        return TestRequest(HttpRequestSettings(options))
    }

    /**
     * Only the request history is cleared. Registered responses stay in place.
     */
    fun clearHistory() { _requests.clear() }

    /**
     * Inner, so its with methods write into the enclosing engine's responseMap.
     */
    inner class TestRequest(requestSettings: HttpRequestSettings) {
        private val requestSettings = requestSettings.normalize().clearPropertiesNotInRequest()
        private var callback: (HttpRequestSettings) -> Unit = { }

        /**
         * The callback is captured when a with method stores the entry, so it must be set before
         * that call.
         */
        fun withCallback(callback: (HttpRequestSettings) -> Unit): TestRequest {
            this.callback = callback
            return this
        }

        fun withResponse(configurer: HttpResponseOptions.() -> Unit) {
            val options = HttpResponseOptions()
            configurer.invoke(options)
            // Without an explicit status code, empty content gives 204 and any content gives 200.
            val response = TestResponse(
                statusCode = options.statusCode ?: (if (options.content.isEmpty()) 204 else 200),
                message = options.message,
                headers = options.headers,
                bytes = options.content
            )

            responseMap[requestSettings] = HttpSuccess(response) to callback
        }

        fun withIoFailure(ioFailure: IOException) {
            responseMap[requestSettings] = HttpIoFailure(ioFailure) to callback
        }

        fun withFailure(failure: HttpFailure) {
            responseMap[requestSettings] = failure to callback
        }
    }
}
