/*
 * Connects one tiled source to a single tile cache and a single downloader, which three consumers
 * share: a layer IO for the loading and displayed tilesets, a preloader for the loading tilesets
 * and a prefetcher for tilesets wanted ahead of time. Callers push tilesets in through
 * bindLoading, bindDisplay and prefetch. The single-tileset overloads turn a nullable tileset into
 * a list of zero or one. Loading state is read only from the preloader, and destroy tears down
 * only the cache.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.EventSource
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.CoroutineScope

internal class RendererDataBinder<SourceT>(
  map: AbstractMapboxViewport,
  source: SourceT,
  dataProcessor: ((buffer: DataBuffer) -> Unit)?,
  scope: CoroutineScope
) where SourceT : Source, SourceT : Tiled {

  private val tileCache = CacheManager()
  private val downloader = SingleProductDataTileDownloader(
    source = source,
    cache = tileCache,
    scope = scope,
    backgroundContext = map.backgroundContext,
    dataProcessor = dataProcessor)

  internal val layerIO = DataTileLayerIO(
    map = map,
    downloader = downloader,
    cacheManager = tileCache,
    scope = scope)

  /**
   * The preloader and the prefetcher each get their own RendererDownloadWorkCalculator, but both
   * send their work to the same downloader and cache.
   */
  private val preloader = DataTilePreloader(
    map = map,
    downloader = downloader,
    scope = scope,
    calculator = RendererDownloadWorkCalculator(map)
  )

  private val prefetcher = DataTilePrefetcher(
    map = map,
    downloader = downloader,
    scope = scope,
    calculator = RendererDownloadWorkCalculator(map)
  )

  /**
   * When changeSequence receives null, a temporal source leaves the cache with no sequence, while
   * any other source gets this empty TimeSequence instead.
   */
  private val defaultSequence = if (source is Temporal) null else TimeSequence(null, emptyList())

  internal val isLoadingChanged: EventSource<Boolean>
    get() = preloader.isLoadingChanged
  internal val isLoading: Boolean get() = preloader.isLoading

  internal fun changeBlending(enabled: Boolean) {
    downloader.blendingEnabled = enabled
  }

  internal fun changeSequence(sequence: TimeSequence?) {
    tileCache.sequence = sequence ?: defaultSequence
  }

  internal fun bindLoading(loadingTileset: Tileset?) {
    bindLoading(listOfNotNull(loadingTileset))
  }

  /**
   * The preloader and the layer IO always receive the same list, so calling this with no argument
   * clears loading for both.
   */
  internal fun bindLoading(dataSequence: List<Tileset> = emptyList()) {
    preloader.downloadTilesets = dataSequence
    layerIO.loadingTilesets = dataSequence
  }

  internal fun bindDisplay(displayTileset: Tileset?): Boolean =
    bindDisplay(listOfNotNull(displayTileset))

  /**
   * Returns true only when the new list is not equal to the current one, and callers use that
   * result to decide whether to show or hide the layer.
   */
  internal fun bindDisplay(displayTilesets: List<Tileset>): Boolean {
    if (layerIO.displayTilesets == displayTilesets) return false

    layerIO.displayTilesets = displayTilesets
    return true
  }

  internal fun prefetch(tileset: Tileset?) {
    prefetch(listOfNotNull(tileset))
  }

  internal fun prefetch(dataSequence: List<Tileset>) {
    prefetcher.downloadTilesets = dataSequence
  }

  internal fun retry() {
    preloader.retry()
  }

  internal fun destroy() {
    tileCache.destroy()
  }

}
