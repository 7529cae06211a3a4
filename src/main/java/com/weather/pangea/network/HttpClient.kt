package com.weather.pangea.network

import com.weather.pangea.core.Disposable
import java.io.IOException

class HttpClient(
    @PublishedApi internal val engine: HttpEngine,
    @PublishedApi internal val workDispatcher: WorkDispatcher
) : Disposable {
    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        const val SUCCESS_STATUS: Int = 200
        const val SUCCESS_NO_DATA_STATUS: Int = 204
        const val NOT_FOUND_STATUS: Int = 404
    }

    /**
     * Inline, so the configurer lambda is inlined at the call site; the engine and dispatcher are
     * published for this reason.
     */
    inline fun newRequest(
        url: String,
        configurer: HttpRequestOptions.() -> Unit = {}
    ): HttpRequest {
        val httpRequestOptions = HttpRequestOptions(url).apply(configurer)
        return HttpRequest(
            httpRequestOptions,
            workDispatcher,
            engine
        )
    }

    /**
     * Disposing the client disposes its work dispatcher, and the disposed state is read back from
     * it.
     */
    override fun dispose() {
        workDispatcher.dispose()
    }

    override val isDisposed: Boolean
        get() = workDispatcher.isDisposed
}

/**
 * Cache size is one fiftieth of free disk space, clamped to 12MB to 64MB. For example,
 * 1,073,741,824 free bytes gives 21,474,836, and anything under 629,145,600 free bytes yields the
 * 12MB floor.
 */
private const val DISK_CACHE_DIVISOR = 50
private const val MIN_CACHE_SIZE = 12582912L // 12MB
private const val MAX_CACHE_SIZE = 67108864L // 64MB

/**
 * Calculates the recommended size for an HTTP cache.
 *
 * @param freeDiskSpace available free disk space on the device.
 *
 * @return recommended size (in bytes).
 */
fun calculateRecommendedHttpCacheSize(freeDiskSpace: Long): Long =
    (freeDiskSpace / DISK_CACHE_DIVISOR).coerceIn(MIN_CACHE_SIZE, MAX_CACHE_SIZE)

private const val GOOGLE_DNS = "8.8.8.8"

/**
 * Support for transforming [HttpResponse]s onto [HttpResult]s.  This transformation includes correctly
 * handling failures (any non-successful request or an [IOException] thrown by the [processor]) and
 * disposing the [HttpResponse] once it has been handled.
 *
 * @param processor responsible for converting the [HttpResponse] to an [HttpResult].
 */
suspend inline fun <ResultT> HttpResponse.toHttpResult(
    processor: suspend (HttpResponse) -> HttpResult<ResultT>
): HttpResult<ResultT> = try {
    if (isSuccess) {
        try {
            processor(this)
        } catch (ex: IOException) {
            // Only IOException becomes a failure result; other exceptions still propagate.
            HttpIoFailure(ex)
        }
    } else {
        HttpFailure(statusCode, message, headers)
    }
} finally {
    // Runs on every path, including a thrown exception, so the response is always disposed.
    dispose()
}
