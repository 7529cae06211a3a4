/*
 * Downloads particle data tiles, merges their parts and stores the merged buffer in the cache for
 * the tile's runtime. download first checks requiresDownload, then fetches the tile inside the
 * RefCountedSuspension keyed by that tile. It combines the parts on backgroundContext with
 * dataCombiner, which must be set beforehand. save then retries trySave, suspending in awaitCache
 * until the cache state reports the tile's runtime.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.coroutines.RefCountedSuspension
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.renderer.CacheManager
import com.weather.pangea.mapbox.renderer.DataTileDownloader
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

public class ParticleDataTileDownloader(
    private val source: ParticleTiled,
    private val cache: CacheManager,
    scope: CoroutineScope,
    private val backgroundContext: CoroutineContext,
) : DataTileDownloader {

    private val suspension = RefCountedSuspension<Boolean>(scope)

    /**
     * Atomic holder so a combiner assigned on one thread is seen by downloads combining on
     * backgroundContext.
     */
    private val dataCombinerRef = atomic<ParticleDataCombiner?>(null)
    internal var dataCombiner: ParticleDataCombiner?
        get() = dataCombinerRef.value
        set(value) {
            dataCombinerRef.value = value
        }

    /**
     * True only when a cache state exists and either its runtime differs from the tile's or its
     * cache lacks the tile; with no state this is false, so download reports success without
     * fetching.
     */
    override fun requiresDownload(tile: DataTile<*>): Boolean = cache.stateFlow.value
        ?.let {
            it.sequence.runtime != tile.time?.runtime || !it.cache.contains(tile)
        } == true

    override suspend fun download(tile: DataTile<*>): Boolean {
        return when {
            !requiresDownload(tile) -> true
            else -> suspension.execute(tile) {
                source.download(tile, tile.time, TileScheme.TMS)
                    .fold(
                        {
                            // Combines the first two parts plus an optional third (getOrNull) off
                            // the calling context.
                            withContext(backgroundContext) {
                                when (
                                    val result = dataCombiner?.combine(
                                        it[0],
                                        it[1],
                                        it.getOrNull(2)
                                    )
                                ) {
                                    // Reached when dataCombiner is unset or combine returns null;
                                    // the tile counts as failed.
                                    null -> {
                                        Logger.w(TAG) { "Unable to process tile $tile" }
                                        false
                                    }

                                    else -> save(tile, result).let { true }
                                }
                            }
                        },
                        {
                            // A failed fetch is logged and reported as false rather than thrown.
                            Logger.w(TAG, it) { "Failed to download tile $tile" }
                            false
                        }
                    )
            }
        }
    }

    // Retries until the cache holds the data set for the tile's runtime.
    internal suspend fun save(tile: DataTile<*>, buffer: DataBuffer) {
        while (!trySave(tile, buffer)) {
            awaitCache(tile)
        }
    }

    /**
     * False when there is no cache state, its runtime differs from the tile's, or the cache's save
     * returns false.
     */
    private fun trySave(tile: DataTile<*>, buffer: DataBuffer): Boolean = cache.stateFlow.value
        ?.takeIf { it.sequence.runtime == tile.time?.runtime }
        ?.cache
        ?.save(tile, buffer) ?: false

    /**
     * Suspends until a non-null state with the tile's runtime is emitted; firstOrNull also returns
     * if the flow completes first.
     */
    private suspend fun awaitCache(tile: DataTile<*>) {
        cache.stateFlow
            .filterNotNull()
            .firstOrNull { it.sequence.runtime == tile.time?.runtime }
    }

    private companion object {
        private const val TAG = "ParticleDataTile"
    }
}
