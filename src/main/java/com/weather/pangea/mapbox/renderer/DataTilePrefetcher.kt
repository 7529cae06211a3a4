package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile
import com.weather.pangea.mapbox.AbstractMapboxViewport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Prefetches data tiles by downloading the work handed to it.
 */
class DataTilePrefetcher(
  map: AbstractMapboxViewport,
  private val downloader: DataTileDownloader,
  private val scope: CoroutineScope,
  calculator: DownloadWorkCalculator,
) : DataTileFetcher(map, calculator) {

  override fun download(work: Sequence<DataTile<*>>) {
    // Read before reassignment so the running prefetch can still be cancelled.
    val previousJob = currentJob
    currentJob = scope.launch {
      // Keeps the new job active until every download it launched finishes.
      coroutineScope {
        work.forEach { launch { downloader.download(it) } }
        // cancel the previous prefetch in its own coroutine after the new downloads are launched
        previousJob?.let { launch { it.cancel() } }
      }
    }
  }
}
