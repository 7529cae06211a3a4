/*
 * Collects mutable HTTP client settings. Each with-method sets one field and returns this same
 * instance, so calls can be chained in any order and the last call for a field wins.
 */
package com.weather.pangea.network

class HttpClientOptions {
    private companion object {
        private const val DEFAULT_MAX_ACTIVE_DOWNLOADS = 18
    }

    var cacheSize: Long? = null
    var cacheDirectory: String? = null
    var maxActiveDownloads: Int = DEFAULT_MAX_ACTIVE_DOWNLOADS
    var priorityEnabled: Boolean = true
    var dnsHost: String = "8.8.8.8"

    /**
     * True only when a size is set and is zero or less, e.g. 0 or -1. A null size gives false, so
     * leaving the size unset does not disable caching.
     */
    val cachingDisabled: Boolean get() = cacheSize?.let { it <= 0 } == true

    public fun withCacheSize(cacheSize: Long?): HttpClientOptions {
        this.cacheSize = cacheSize
        return this
    }

    public fun withCacheDirectory(cacheDirectory: String?): HttpClientOptions {
        this.cacheDirectory = cacheDirectory
        return this
    }

    public fun withMaxActiveDownloads(maxActiveDownloads: Int): HttpClientOptions {
        this.maxActiveDownloads = maxActiveDownloads
        return this
    }

    public fun withPriorityEnabled(enabled: Boolean): HttpClientOptions {
        this.priorityEnabled = enabled
        return this
    }

    public fun withDnsHost(host: String): HttpClientOptions {
        this.dnsHost = host
        return this
    }
}
