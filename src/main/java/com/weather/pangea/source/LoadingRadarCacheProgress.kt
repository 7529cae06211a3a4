package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.time.currentTime
import kotlinx.datetime.Instant

/**
 * The progress of a radar fetch: one entry per sweep, null for a sweep found in the cache.
 * Disposing it cancels the sweeps still loading.
 */
internal class LoadingRadarCacheProgress(
    private val requests: List<LoadingRadarCache.RadarRequest?>,
    override val token: Any,
    override var result: List<RadarSweep>,
    override val dataTime: DataTime?
) : FetchProgress<List<RadarSweep>>, Disposable by SimpleDisposable({
    requests.forEach { it?.cancel() }
}) {
    // Cached sweeps are not in the request list; they are counted from the first result.
    override val cached = result.size
    override val requested = requests.count { it != null } + cached
    override val fetchTime: Instant = currentTime

    override val completed get() = cached + requests.count { it?.isComplete == true }

    override val pending get() = requests.count { it?.isPending == true }

    override val failed get() = requests.count { it?.isFailed == true }

    override fun toString() = "LoadingRadarCacheProgress(completed=$completed, cached=$cached, requested=$requested, pending=$pending, failed=$failed)"
}
