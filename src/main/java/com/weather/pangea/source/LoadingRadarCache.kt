package com.weather.pangea.source

import com.weather.pangea.core.Cache
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.coroutines.RefCountedSuspension
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.data.TileState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A cache of radar sweeps that loads missing sweeps asynchronously with [radarLoader], which gets
 * the volume time, the sweep number and the sweep angle.
 */
internal class LoadingRadarCache(
    private val scope: CoroutineScope,
    cacheLimit: Int,
    private val radarLoader: suspend (DataTime, Int, Double) -> RadarSweep?
) {
    internal val cache = Cache<RadarCacheKey, RadarSweep>(cacheLimit)

    internal var cacheLimit: Int by PropertyDelegates.onChanged(cacheLimit) { cache.limit = it }

    private val suspension = RefCountedSuspension<RadarSweep?>(scope)

    /**
     * A cached sweep is a [RadarCacheHit]; otherwise the sweep starts loading, and [loadCallback]
     * gets it (or null when it failed) once loaded.
     */
    internal fun findRadar(
        time: DataTime,
        sweepNumber: Int,
        sweepAngle: Double,
        loadCallback: (RadarSweep?) -> Unit
    ): RadarCacheResult {
        val key = RadarCacheKey(time, sweepNumber)
        return when (val sweep = cache.find(key)) {
            null -> RadarCacheMiss(loadRadar(key, sweepAngle, loadCallback))
            else -> RadarCacheHit(sweep)
        }
    }

    private fun loadRadar(key: RadarCacheKey, sweepAngle: Double, loadCallback: (RadarSweep?) -> Unit): RadarRequest {
        val request = RadarRequest()
        request.job = scope.launch {
            // Concurrent requests for the same sweep share one loader call.
            val sweep = suspension.execute(key) { radarLoader(it.time, it.tiltNumber, sweepAngle) }
            if (sweep != null) {
                cache.add(key, sweep)
                request.state = TileState.LOADED
            } else {
                request.state = TileState.FAILED
            }
            loadCallback(sweep)
        }
        return request
    }

    /** Drops every cached sweep whose time is not kept. */
    internal fun cleanupCache(timesToKeep: Set<DataTime>) {
        cache.remove(cache.keys.filter { it.time !in timesToKeep })
    }

    internal fun dispose() = cache.dispose()

    internal class RadarRequest {
        // Always assigned in loadRadar before the request is returned.
        internal lateinit var job: Job
        internal var state = TileState.LOADING

        internal val isComplete get() = state == TileState.LOADED
        internal val isPending get() = state == TileState.LOADING
        internal val isFailed get() = state == TileState.FAILED

        internal fun cancel() = job.cancel()
    }
}
