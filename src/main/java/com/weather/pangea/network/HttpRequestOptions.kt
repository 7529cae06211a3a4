/*
 * Builds one request for a fixed URL. It starts as a GET with no body, cache use on and automatic
 * decompression on, and each method changes one setting and returns this instance.
 */
package com.weather.pangea.network

class HttpRequestOptions @PublishedApi internal constructor(
    val url: String
) {
    /**
     * Stored as a list of pairs, so adding the same header name twice keeps both entries.
     */
    internal val headers: MutableList<Pair<String, String>> = mutableListOf()
    internal var body: ByteArray? = null
    internal var method = "GET"
    internal var useCache: Boolean = true
    internal var autoUncompress = true

    public fun skipCache(): HttpRequestOptions {
        useCache = false

        return this
    }

    public fun skipUncompress(): HttpRequestOptions {
        autoUncompress = false

        return this
    }

    fun addHeader(header: String, value: String): HttpRequestOptions {
        headers += header to value

        return this
    }

    fun get(): HttpRequestOptions {
        method = "GET"

        return this
    }

    fun post(): HttpRequestOptions {
        method = "POST"

        return this
    }

    fun withBody(body: ByteArray): HttpRequestOptions {
        this.body = body

        return this
    }

    /**
     * Encodes the text as UTF-8 bytes, replacing any earlier body.
     */
    fun withBody(text: String): HttpRequestOptions {
        body = text.encodeToByteArray()

        return this
    }
}
