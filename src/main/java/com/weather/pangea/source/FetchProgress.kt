package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTime
import kotlinx.datetime.Instant

/**
 * The state of a fetch from a source: how many requests it made and how they stand, and the
 * [result] gathered so far. Disposing it cancels what is still pending.
 */
interface FetchProgress<out ResultT> : Disposable {
    /** Identifies the request; passing it back with the same request skips a repeated fetch. */
    val token: Any

    /** The data gathered so far. */
    val result: ResultT

    /** The data time the fetch resolved to, if any. */
    val dataTime: DataTime?

    /** When the fetch started. */
    val fetchTime: Instant

    /** How many pieces were requested. */
    val requested: Int

    /** How many came from the cache. */
    val cached: Int

    /** How many have arrived, cached ones included. */
    val completed: Int

    /** How many are still on their way. */
    val pending: Int

    /** How many failed. */
    val failed: Int

    /** True while any request is still on its way. */
    val isPending: Boolean get() = pending > 0
}
