package com.weather.pangea.network

import com.weather.pangea.core.Disposable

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
