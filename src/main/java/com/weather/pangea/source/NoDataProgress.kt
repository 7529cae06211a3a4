package com.weather.pangea.source

import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTime
import com.weather.pangea.time.currentTime
import kotlinx.datetime.Instant

/**
 * The progress of a fetch that had nothing to request: complete at once, with [result] as given.
 */
class NoDataProgress<ResultT>(
    override val token: Any,
    override val result: ResultT,
    override val dataTime: DataTime? = null
) : FetchProgress<ResultT>, Disposable by SimpleDisposable() {
    override val fetchTime: Instant = currentTime
    override val requested: Int = 0
    override val cached: Int = 0
    override val completed: Int = 0
    override val pending: Int = 0
    override val failed: Int = 0

    override fun toString() = "NoDataProgress(token=$token)"
}
