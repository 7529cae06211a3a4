/*
 * Reports a fetch that has already finished with a single result: its counts describe one cached,
 * completed request with nothing pending or failed, and disposal is handed to EmptyDisposable.
 */
package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.data.DataTime
import com.weather.pangea.time.currentTime

import kotlinx.datetime.Instant

/**
 * A static [FetchProgress] instance for when the fetch operation doesn't provide one.
 */
class StaticProgress<ResultT : Any>(
    override val token: Any,
    override val result: ResultT,
    override val dataTime: DataTime? = null
): FetchProgress<ResultT>, Disposable {
    /**
     * Read once when the object is built, so this time stays fixed afterwards.
     */
    override val fetchTime: Instant = currentTime
    private val disposable = EmptyDisposable
    override val cached: Int = 1
    override val completed: Int = 1
    override val failed: Int = 0
    override val pending: Int = 0
    override val requested: Int = 1
    override val isDisposed: Boolean get() = disposable.isDisposed
    override fun dispose() {
        disposable.dispose()
    }
}
