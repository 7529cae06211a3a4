package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.Tileset

import kotlinx.coroutines.Job

/**
 * Determines the data tiles to download for the current [downloadTilesets].
 */
public abstract class DataTileFetcher(
    protected val map: AbstractMapboxViewport,
    private val calculator: DownloadWorkCalculator,
) {
    /**
     * The tilesets whose data tiles are downloaded. Setting this starts a download
     * if the resulting work has changed.
     */
    internal var downloadTilesets: List<Tileset> = emptyList()
        set(value) {
            // Every assignment recalculates, even with an equal list. download skips the work if
            // it is unchanged.
            field = value
            download()
        }

    /**
     * The work most recently passed on for downloading.
     */
    private var currentWork: Set<DownloadWork> = emptySet()


    private fun download() {
        // Collected as a set, so reordering or repeating tilesets does not restart a download.
        val newWork = downloadTilesets.map {
            calculator.calculateWork(it)
        }.toSet()
        if (newWork != currentWork) {
            currentWork = newWork

            // All tiles of the new work are downloaded, not only those that changed.
            download(newWork.asSequence().flatMap { it.tiles })
        }
    }

    protected var currentJob: Job? = null

    protected abstract fun download(work: Sequence<DataTile<*>>)

    internal fun retry() {
        // Emptying currentWork forces the same work to be passed on again.
        currentWork = setOf()
        download()
    }
}
