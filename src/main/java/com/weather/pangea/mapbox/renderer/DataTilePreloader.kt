/*
 * Downloads whichever tiles from a fetch pass the downloader still needs, starting each download
 * at once inside the given scope and cancelling the previous pass first. Loading state is
 * published through an event source. When a pass completes, the failure listener receives every
 * tile of the work if any download failed, or null if none did.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTile
import com.weather.pangea.mapbox.AbstractMapboxViewport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class DataTilePreloader(
    map: AbstractMapboxViewport,
    private val downloader: DataTileDownloader,
    private val scope: CoroutineScope,
    calculator: DownloadWorkCalculator,
    private val triggerRepaint: Boolean = false
) : DataTileFetcher(map, calculator) {

    private val isLoadingSource: TriggerableEventSource<Boolean> = createEventSource()

    val isLoadingChanged: EventSource<Boolean>
        get() = isLoadingSource

    private var failureListener: (Set<DataTile<*>>?) -> Unit = { }

    internal var isLoading by isLoadingSource.event(false)

    override fun download(work: Sequence<DataTile<*>>) {
        // Collecting into a HashSet removes duplicate tiles, so each tile is downloaded at most
        // once per pass.
        val toFetch = work.filterTo(HashSet()) { downloader.requiresDownload(it) }

        // A cancelled pass exits its coroutineScope with a cancellation, so it never clears
        // isLoading or calls the listener for stale work.
        currentJob?.cancel()

        if (toFetch.isEmpty()) {
            currentJob?.cancel()
            currentJob = null
            isLoading = false
        } else {
            isLoading = true
            // UNDISPATCHED starts the outer and per-tile coroutines right away on the calling
            // thread, until each one first suspends.
            currentJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                var hasFailure = false
                coroutineScope {
                    toFetch.forEach { tile ->
                        launch(start = CoroutineStart.UNDISPATCHED) {
                            val success = downloader.download(tile)
                            if (!success) {
                                hasFailure = true
                            }
                            if (triggerRepaint) {
                                // The repaint runs in its own coroutine per tile, so a tile can be
                                // drawn without waiting for the rest of the pass.
                                scope.launch { map.triggerRepaint() }
                            }
                        }
                    }
                }
                // This line runs only after every child download has finished, because
                // coroutineScope waits for its children.
                isLoading = false
                // The whole work sequence is reported, not just the failed tiles or the filtered
                // subset.
                failureListener(if (hasFailure) work.toHashSet() else null)
            }
        }
    }

    internal fun attachFailureListener(listener: (Set<DataTile<*>>?) -> Unit) {
        failureListener = listener
    }
}
