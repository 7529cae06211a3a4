/*
 * Keeps renderer-ready data for the sweeps of a RadarSource, converting sweeps on a background
 * context and releasing converted data through the adapter when the source removes them. Each
 * fetch wraps the source's progress in an inner progress object. That object reports already
 * converted sweeps at once, launches conversions for the rest, and appends each finished
 * conversion to its result before invoking the caller's callback. All fetches and both source
 * subscriptions share the cache map, and conversions go through one suspension keyed by sweep.
 * Disposing cancels the scope, which stops pending conversions.
 */
package com.weather.pangea.layer.radar

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableGroup
import com.weather.pangea.core.coroutines.RefCountedSuspension
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.radar.RadarSource
import com.weather.pangea.source.radar.RadarSweepFetchOptions
import com.weather.pangea.source.radar.RadarVolumeFetchOptions
import kotlin.coroutines.CoroutineContext
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A utility class for managing fetched sweep data, and the processed renderer-specific form used for actually drawing.
 */
internal class RadarRenderingCache<out SweepRendererDataT>(
    private val source: RadarSource,
    private val adapter: RadarAdapter<SweepRendererDataT>,
    context: CoroutineContext,
    private val backgroundContext: CoroutineContext
) : Disposable {

    /**
     * The child SupervisorJob keeps one failed conversion from cancelling the others, and
     * cancelling this scope leaves the parent job running; the context must contain a Job, because
     * reading job throws otherwise.
     */
    private val scope = CoroutineScope(context + SupervisorJob(context.job))

    private val suspension = RefCountedSuspension<SweepRendererDataT>(scope)

    // Every known sweep is tracked; a null value means it has not been converted yet
    private val cache = source.sweeps.associateWith<RadarSweep, SweepRendererDataT?> { null }.toMutableMap()

    private val disposables = DisposableGroup(listOf(
        source.added.subscribe { sweeps ->
            for (sweep in sweeps) {
                // Only unknown sweeps are added, so data that is already converted is not reset to
                // null.
                if (sweep !in cache) {
                    cache[sweep] = null
                }
            }
        },

        source.removed.subscribe { sweeps ->
            for (sweep in sweeps) {
                // Sweeps that are unconverted or unknown remove as null and need no destroy; a
                // conversion still running for a removed sweep destroys its own data when it
                // finishes.
                cache.remove(sweep)?.let { data ->
                    adapter.destroy(data)
                }
            }
        }
    ))

    override val isDisposed by disposables::isDisposed

    override fun dispose() {
        disposables.dispose()
        scope.cancel()
    }

    fun fetchSweeps(
        sweepAngles: List<Double>,
        options: RadarSweepFetchOptions,
        callback: (FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>>) -> Unit
    ): FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>>? {
        // Stays null until the source call returns, so updates fired during that call are dropped;
        // the wrapper's init reads the source result at that point, so those sweeps are still
        // picked up.
        var fetch: RadarFetchProgress? = null

        return source.fetchSweeps(sweepAngles, options) {
            fetch?.update()
        }?.let { sourceProgress ->
            RadarFetchProgress(sourceProgress, callback).also { fetch = it }
        }
    }

    fun fetchVolume(
        options: RadarVolumeFetchOptions,
        callback: (FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>>) -> Unit
    ): FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>>? {
        var fetch: RadarFetchProgress? = null

        return source.fetchVolume(options) {
            fetch?.update()
        }?.let { sourceProgress ->
            RadarFetchProgress(sourceProgress, callback).also { fetch = it }
        }
    }

    private inner class RadarFetchProgress(
        private val sourceProgress: FetchProgress<List<RadarSweep>>,
        private var fetchUpdated: ((FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>>) -> Unit)?
    ) : FetchProgress<List<Pair<RadarSweep, SweepRendererDataT?>>> {

        /**
         * A per-fetch child scope lets disposing one fetch cancel only its own conversions.
         */
        private val scope = CoroutineScope(this@RadarRenderingCache.scope.coroutineContext + SupervisorJob(this@RadarRenderingCache.scope.coroutineContext.job))
        private val processedSweeps = hashSetOf<RadarSweep>()

        override val isDisposed: Boolean get() = sourceProgress.isDisposed

        /**
         * Counts only sweeps that were already converted when this fetch was created.
         */
        override val cached: Int
        override val requested: Int get() = sourceProgress.requested
        override val token: Any? get() = sourceProgress.token
        override val dataTime: DataTime get() = sourceProgress.dataTime
        override val fetchTime: Instant get() = sourceProgress.fetchTime
        override val failed: Int get() = sourceProgress.failed

        override var result: List<Pair<RadarSweep, SweepRendererDataT?>>
            private set

        override val completed: Int get() = result.size
        /**
         * Example: requested 5, completed 2 and failed 1 give pending 2.
         */
        override val pending: Int get() = requested - completed - failed

        init {
            // Sweeps missing from the cache also land in the uncached list, because their lookup
            // is null.
            val (cachedSweeps, uncachedSweeps) = sourceProgress.result.partition { cache[it] != null }
            val cachedResult = cachedSweeps.map { s -> s to cache[s] }
            cached = cachedResult.size
            result = cachedResult

            // All initial sweeps are marked as seen, so update() does not handle them a second
            // time.
            processedSweeps += sourceProgress.result

            uncachedSweeps.forEach(::convert)
        }

        internal fun update() {
            // add returns true only for a sweep not seen before, so this keeps first-seen sweeps
            // and records them in the same step.
            val newSweeps = sourceProgress.result.filterNot { sweep ->
                !processedSweeps.add(sweep)
            }

            var updated = false
            for (sweep in newSweeps) {
                val data = cache[sweep]
                // No callback is raised here; the launched conversion appends the sweep and
                // notifies when it completes.
                if (data == null) {
                    convert(sweep)
                    continue
                }
                result = result + (sweep to data)
                updated = true
            }

            if (updated) {
                this.fetchUpdated?.invoke(this)
            }
        }

        private fun convert(sweep: RadarSweep) {
            scope.launch {
                val data = suspension.execute(sweep) {
                    withContext(backgroundContext) {
                        adapter.convertToRenderer(sweep)
                    }
                }
                // isActive is false once this fetch's scope is cancelled, and the sweep is gone if
                // the source removed it meanwhile; in both cases the data is destroyed and the
                // sweep is reported with null.
                val cacheData = if (isActive && sweep in cache) {
                    cache[sweep] = data
                    data
                } else {
                    adapter.destroy(data)
                    null
                }

                result = result + (sweep to cacheData)
            }.invokeOnCompletion {
                // This runs on normal completion, failure or cancellation alike; after dispose the
                // callback is null, so nothing is called.
                fetchUpdated?.invoke(this)
            }
        }

        override fun dispose() {
            // The callback is cleared before cancelling, so conversions that complete because of
            // the cancel do not notify.
            fetchUpdated = null
            scope.cancel()
            sourceProgress.dispose()
        }
    }
}
