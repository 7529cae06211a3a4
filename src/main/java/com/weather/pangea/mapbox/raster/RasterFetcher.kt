package com.weather.pangea.mapbox.raster

import android.graphics.Bitmap

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.raster.RasterFetchOptions
import com.weather.pangea.source.raster.RasterSource

/**
 * Fetches Pangea raster Tilesets from a source, using the [map]'s
 * [AbstractMapboxViewport.coveringTiles] to determine which tiles to download.
 *
 * Each time a Tileset is provided to [fetch], it attempts to download tiles for that
 * Tileset. When ready, it calls [callback] with that Tileset and its tiles.
 */
internal class RasterFetcher(
    private val map: AbstractMapboxViewport,
    private val source: RasterSource,
    private val preload: Boolean,
    private var blend: Boolean,
    private val callback: (Tileset?, List<DataTile<Bitmap>>) -> Unit = { _, _ -> }
) : Activatable {
    private val isLoadingSource: TriggerableEventSource<Boolean> = createEventSource()

    val isLoadingChanged: EventSource<Boolean>
        get() = isLoadingSource

    private var isLoading: Boolean by event(isLoadingSource, false)

    // Replacing the progress disposes the previous one, so assigning null also cancels it.
    // Assigning the same instance does nothing.
    private var progress: FetchProgress<List<DataTile<Bitmap>>>? = null
        set(value) {
            if (field != value) {
                field?.dispose()
                field = value
            }
        }
    private var tileset: Tileset? = null
    private var failureListener: (Any?) -> Unit = {}

    override var isActive: Boolean = false
        private set

    override var isDisposed: Boolean = false
        private set

    /**
     * Fetch the [tileset]. If [forceCallback] is `true` (or the tileset or progress
     * has changed), calls the [callback].
     */
    internal fun fetch(tileset: Tileset?, forceCallback: Boolean) {
        // Captured before anything changes, so the check at the end can tell whether a callback is
        // due.
        val previousTileset = this.tileset
        val previousProgress = progress
        this.tileset = tileset
        // With no tileset, or while inactive, any running progress is disposed and loading is
        // reported as finished. The tileset is still stored so a later activate can fetch it.
        if (tileset == null || !isActive) {
            progress = null
            isLoading = false
        } else {
            source.fetch(
                map.coveringTiles(
                    tileSize = tileset.tileSize.width.toInt(),
                    minimumZoom = tileset.zoomRange.first,
                    maximumZoom = tileset.zoomRange.last,
                    roundZoom = true
                ).map {
                    // For TMS the row is flipped: at z=2, y=0 becomes 4 - 0 - 1 = 3.
                    DataTile<Bitmap>(
                        x = it.x,
                        // TMS counts rows from the bottom
                        y = if (tileset.tileScheme == TileScheme.TMS) (1 shl it.z.toInt()) - it.y - 1 else it.y,
                        z = it.z.toInt(),
                        size = tileset.tileSize,
                        time = tileset.time,
                        scheme = tileset.tileScheme
                    )
                },
                RasterFetchOptions(
                    blend = blend,
                    preload = preload,
                    token = progress?.token
                )
            ) { progress ->
                isLoading = progress.isPending
                // Reports this.tileset as it is when the update arrives, which may differ from the
                // tileset this fetch started with.
                callback(this.tileset, progress.result)
                // The failure listener hears only finished fetches: the token if any tile failed,
                // null otherwise.
                if (!isLoading) {
                    failureListener(if (progress.failed > 0) progress.token else null)
                }
            }?.let { newProgress ->
                progress = newProgress
                // When the source returns no progress, the existing progress is kept. A returned
                // progress may already be finished, so it is checked here too.
                isLoading = newProgress.isPending
                if (!isLoading) {
                    failureListener(if (newProgress.failed > 0) newProgress.token else null)
                }
            }
        }
        // With no progress the callback receives an empty list.
        if (forceCallback || this.tileset != previousTileset || progress != previousProgress) {
            callback(tileset, progress?.result ?: emptyList())
        }
    }

    /**
     * Attach a failure listener that gets called whenever a fetch completes, with the
     * progress token if any tiles failed and `null` otherwise.
     */
    internal fun attachFailureListener(listener: (Any?) -> Unit) {
        failureListener = listener
    }

    /**
     * Retry failed tile downloads.
     */
    internal fun retry() = progress?.let {
        // Does nothing unless some tiles failed. Clearing progress disposes it before fetching
        // again.
        if (it.failed > 0) {
            progress = null
            fetch(tileset, false)
        }
    } ?: Unit

    /**
     * Change the blend mode of fetched tiles.
     */
    internal fun changeBlend(blend: Boolean) {
        this.blend = blend
        fetch(tileset, false)
    }

    // Active lifecycle
    override fun activate() {
        isActive = true
        fetch(tileset, false)
    }

    override fun deactivate() {
        // Disposes the progress but keeps the tileset, so activate fetches it again.
        isActive = false
        progress = null
        isLoading = false
    }

    // Disposable lifecycle
    override fun dispose() {
        progress = null
        // Completes the event source so subscribers of isLoadingChanged finish.
        isLoadingSource.complete()
        isDisposed = true
    }
}
