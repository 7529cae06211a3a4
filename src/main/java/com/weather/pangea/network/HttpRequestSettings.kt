/*
 * Holds what an HTTP request sends, filled from HttpRequestOptions by the secondary constructor,
 * with equality and hashing that compare the body by content rather than by array identity.
 */
package com.weather.pangea.network

/**
 * What an [HttpRequest] sends: taken from its [HttpRequestOptions] when the request is made.
 */
data class HttpRequestSettings(
    val url: String,
    val method: String = "GET",
    val headers: List<Pair<String, String>> = emptyList(),
    val body: ByteArray? = null,
    val cacheEnabled: Boolean = true,
    val cookiesEnabled: Boolean = true,
    val autoUncompress: Boolean = true
) {
    /**
     * cookiesEnabled is not read from the options, so it keeps its default of true.
     */
    constructor(options: HttpRequestOptions) : this(
        url = options.url,
        method = options.method,
        headers = options.headers.toList(),
        body = options.body,
        cacheEnabled = options.useCache,
        autoUncompress = options.autoUncompress
    )

    // The body is compared by content, so equal requests match whatever array holds the body.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpRequestSettings) return false
        // Headers are compared as lists, so the same headers in another order are not equal; two
        // null bodies are equal.
        return url == other.url && method == other.method && headers == other.headers &&
            body.contentEquals(other.body) && cacheEnabled == other.cacheEnabled &&
            cookiesEnabled == other.cookiesEnabled && autoUncompress == other.autoUncompress
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + headers.hashCode()
        // A null body hashes to 0, and the same fields as in equals are mixed in, so equal
        // settings hash alike.
        result = 31 * result + body.contentHashCode()
        result = 31 * result + cacheEnabled.hashCode()
        result = 31 * result + cookiesEnabled.hashCode()
        result = 31 * result + autoUncompress.hashCode()
        return result
    }
}
