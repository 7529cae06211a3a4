/*
 * Base for configs fetched over HTTP with an OkHttp client. getResponseBody sends a GET, suspends
 * until the call finishes and returns the body text. Subclasses implement loadFromUrl to decide
 * how that text is used.
 */
package com.zalravio.android.avia.tracking.config

import com.zalravio.android.avia.common.extensions.okhttp.call.await
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider
import com.zalravio.avia.tracking.Parser
import com.zalravio.avia.tracking.data.DataSource
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

abstract class UrlConfig(
    parser: Parser,
    dataSources: Map<String, DataSource> = ConcurrentHashMap(),
    protected val client: OkHttpClient = AviaOkHttpClientProvider.client
) : Config(parser, dataSources) {

    /**
     * Starts as Remote before any load has happened.
     */
    override var source: Source = Source.Remote

    /**
     * Download the config from the provided [url].
     */
    protected suspend fun getResponseBody(url: String): String {
        val request = Request.Builder().url(url).build()
        val call = client.newCall(request)

        // use closes the response on every path. A non-2xx status throws IOException before the
        // body is read.
        return call.await().use { response ->
            if (!response.isSuccessful) throw IOException("unexpected response code: $response")
            // string() reads the whole body into memory.
            response.body!!.string()
        }
    }

    abstract suspend fun loadFromUrl(url: String)
}
