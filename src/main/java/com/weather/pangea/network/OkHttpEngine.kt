package com.weather.pangea.network

import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.toPangea
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.buffer
import okio.sink

internal class OkHttpEngine(
    private val httpClient: Deferred<OkHttpClient>,
    private val noCacheClient: Deferred<OkHttpClient>,
) : HttpEngine {

    override suspend fun request(requestSettings: HttpRequestSettings): HttpResult<HttpResponse> {
        return try {
            val clientToUse = if (requestSettings.useCache) httpClient else noCacheClient
            // Both clients are Deferred, so the first request waits here until the chosen client
            // is built. useCache alone decides which one is used. Only IOException becomes
            // HttpIoFailure; other exceptions reach the caller.
            val httpResponse = clientToUse.await().newCall(toRequest(requestSettings)).execute()
            HttpSuccess(OkHttpResponse(httpResponse))
        } catch (io: IOException) {
            HttpIoFailure(io)
        }
    }

    private fun toRequest(requestSettings: HttpRequestSettings): Request {
        val requestBuilder = Request.Builder().apply {
            url(requestSettings.url)

            requestSettings.headers.forEach {
                // header() replaces earlier values, so when a name repeats, the last pair wins.
                header(it.first, it.second)
            }

            // Setting Accept-Encoding explicitly keeps OkHttp from transparently decompressing the body
            if (!requestSettings.autoUncompress) {
                // This runs after the caller's headers, so it overrides any Accept-Encoding they
                // supplied.
                header("Accept-Encoding", "gzip")
            }

            val requestBody = requestSettings.body?.toRequestBody()
            method(requestSettings.method, requestBody)
        }

        return requestBuilder.build()
    }

    @InternalPangeaApi
    override suspend fun <DataT> stream(
        requestSettings: HttpRequestSettings,
        processor: suspend (InputStream) -> Result<DataT>
    ): HttpResult<DataT> {
        return when (val result = request(requestSettings)) {
            is HttpIoFailure -> result
            is HttpInvalidResponse -> result
            is HttpFailure -> result
            is HttpSuccess -> {
                try {
                    val httpResponse = result.result
                    httpResponse.toHttpResult {
                        // The cast holds because request() only ever wraps responses in
                        // OkHttpResponse.
                        val httpResponseBody = (httpResponse as OkHttpResponse).okResponse.body!!
                        val pangeaStream = httpResponseBody.byteStream().toPangea()
                        processor(pangeaStream).toHttpResult()
                    }
                } catch (e: Exception) {
                    // Exceptions from reading the body or from the processor are reported as an
                    // invalid response.
                    HttpInvalidResponse(e)
                }
            }
        }
    }

    override suspend fun downloadToFile(
        requestSettings: HttpRequestSettings,
        file: String
    ): HttpResult<String> {
        return when (val result = request(requestSettings)) {
            is HttpIoFailure -> result
            is HttpInvalidResponse -> result
            is HttpFailure -> result
            is HttpSuccess -> {
                try {
                    val httpResponse = result.result
                    httpResponse.toHttpResult {
                        // use() closes the file sink even if copying fails. Any existing file is
                        // overwritten, not appended to.
                        File(file).sink().buffer().use {
                            val httpResponseBody = (httpResponse as OkHttpResponse).okResponse.body!!
                            it.writeAll(httpResponseBody.source())
                            HttpSuccess(file)
                        }
                    }
                } catch (e: Exception) {
                    HttpInvalidResponse(e)
                }
            }
        }
    }
}
