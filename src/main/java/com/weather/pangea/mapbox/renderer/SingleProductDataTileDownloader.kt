/*
 * Downloads a data tile from a Tiled source, optionally runs dataProcessor on the returned buffer,
 * and stores it in the cache held by CacheManager for the tile's runtime. Both download and save
 * read cache.stateFlow and treat a cache as usable only when its sequence runtime equals the
 * tile's runtime. The actual fetch runs through RefCountedSuspension with the tile as key. Saving
 * runs on backgroundContext and may suspend until a cache for the matching runtime appears.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.LogWriter
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.coroutines.RefCountedSuspension
import com.weather.pangea.data.DataTile
import com.weather.pangea.source.DownloadOptions
import com.weather.pangea.source.Tiled
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull

class SingleProductDataTileDownloader(
    private val source: Tiled,
    private val cache: CacheManager,
    scope: CoroutineScope,
    private val backgroundContext: CoroutineContext,
    private val dataProcessor: ((buffer: DataBuffer) -> Unit)? = null
) : DataTileDownloader {

    private companion object {
        private const val TAG = "SingleParticleDataTile"
    }

    private val suspension = RefCountedSuspension<Boolean>(scope)
    internal var blendingEnabled = true

    override fun requiresDownload(tile: DataTile<*>): Boolean {
        // With no cache state yet, nothing is requested, so download returns true at once.
        val state = cache.stateFlow.value ?: return false

        // A cache for a different runtime cannot hold this tile, so the tile must be fetched.
        if (state.sequence.runtime != tile.time?.runtime) return true

        return !state.cache.contains(tile)
    }

    override suspend fun download(tile: DataTile<*>): Boolean {
        if (!requiresDownload(tile)) {
            return true
        }
        // The result is true whenever a buffer arrived, even if save then stopped because the
        // cache refused it.
        return suspension.execute(tile) {
            val downloadTile = source.download(tile, DownloadOptions(blendingEnabled))
            val buffer = downloadTile.data
            if (buffer != null) {
                // The processor sees the buffer before save stores it, and both run off the
                // caller's context.
                withContext(backgroundContext) {
                    dataProcessor?.invoke(buffer)
                    save(downloadTile, buffer)
                }
            } else {
                val severity = Severity.Warn
                // Warn is written only when it meets the configured minimum, and every writer gets
                // the same message and tag.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "Failed to download tile $tile"
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer: LogWriter in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, logTag, null)
                    }
                }
            }
            buffer != null
        }
    }

    // Keeps retrying until a cache for the tile's runtime exists, and stops if that cache rejects
    // the buffer.
    private suspend fun save(tile: DataTile<*>, buffer: DataBuffer) {
        while (!trySave(tile, buffer)) {
            val state = cache.stateFlow.value
            // The save failed although a cache for this runtime exists, so that cache refused the
            // buffer and retrying would loop forever.
            if (state != null && state.sequence.runtime == tile.time?.runtime) return
            awaitCache(tile)
        }
    }

    private fun trySave(tile: DataTile<*>, buffer: DataBuffer): Boolean {
        val state = cache.stateFlow.value ?: return false
        if (state.sequence.runtime != tile.time?.runtime) return false
        return state.cache.save(tile, buffer)
    }

    private suspend fun awaitCache(tile: DataTile<*>) {
        // This returns as soon as a cache for the tile's runtime is published; save then retries
        // trySave.
        cache.stateFlow.filterNotNull().firstOrNull { state ->
            state.sequence.runtime == tile.time?.runtime
        }
    }
}
