/*
 * Links a tiled source to a custom raster source through one shared tile cache. A single
 * downloader fills the cache. It is driven by two workers: a preloader for tiles that must load,
 * which repaints the map and reports loading state, and a prefetcher for tiles wanted ahead of
 * time. Callers pick the time sequence, the tilesets to load or prefetch and the tileset to
 * display, and destroy releases the source and the cache.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.renderer.CacheManager
import com.weather.pangea.mapbox.renderer.DataTilePrefetcher
import com.weather.pangea.mapbox.renderer.DataTilePreloader
import com.weather.pangea.mapbox.renderer.SingleProductDataTileDownloader
import com.weather.pangea.mapbox.renderer.StandardDownloadWorkCalculator
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.CoroutineScope

internal class CustomRendererDataBinder<SourceT, CustomSourceT>(
    map: AbstractMapboxViewport,
    source: SourceT,
    dataProcessor: ((DataBuffer) -> Unit)?,
    scope: CoroutineScope,
    customSourceFactory: (CacheManager) -> CustomSourceT
) where SourceT : Source, SourceT : Tiled,
        CustomSourceT : TileRenderCustomRasterSource<*> {

    /**
     * Shared by the downloader and the custom source, so downloaded tiles are visible to the
     * source.
     */
    private val tileCache = CacheManager()
    private val downloader = SingleProductDataTileDownloader(
        source = source,
        cache = tileCache,
        scope = scope,
        backgroundContext = map.backgroundContext,
        dataProcessor = dataProcessor
    )
    internal val customSource = customSourceFactory(tileCache)
    /**
     * Only this worker has triggerRepaint set, and it supplies the loading state.
     */
    private val preloader = DataTilePreloader(
        map = map,
        downloader = downloader,
        scope = scope,
        calculator = StandardDownloadWorkCalculator(map),
        triggerRepaint = true
    )
    private val prefetcher = DataTilePrefetcher(
        map = map,
        downloader = downloader,
        scope = scope,
        calculator = StandardDownloadWorkCalculator(map)
    )
    /**
     * Non-temporal sources get an empty sequence as the fallback. Temporal sources get null.
     */
    private val defaultSequence = if (source !is Temporal) {
        TimeSequence(null, listOf())
    } else null
    /**
     * For a non-temporal source, changeSequence(null) sets TimeSequence(null, listOf()) rather
     * than null.
     */
    internal fun changeSequence(sequence: TimeSequence?) {
        tileCache.sequence = sequence ?: defaultSequence
    }

    internal fun isLoadingChanged() = preloader.isLoadingChanged
    internal val isLoading get() = preloader.isLoading
    /**
     * The loading tileset goes first and a null one is dropped, so bindLoading(null, listOf(a, b))
     * loads [a, b].
     */
    internal fun bindLoading(
        loadingTileset: Tileset?,
        dataSequence: List<Tileset> = listOf()
    ) {
        preloader.downloadTilesets = listOfNotNull(loadingTileset) + dataSequence
    }

    internal fun bindLoading(
        dataSequence: List<Tileset> = listOf()
    ) {
        preloader.downloadTilesets = dataSequence
    }

    internal fun bindDisplay(displayTileset: Tileset?): Boolean =
        customSource.bindDisplay(displayTileset)

    /**
     * Same ordering as bindLoading, but fills the prefetcher, which does not repaint.
     */
    internal fun prefetch(
        tileset: Tileset?,
        dataSequence: List<Tileset> = listOf()
    ) {
        prefetcher.downloadTilesets = listOfNotNull(tileset) + dataSequence
    }

    internal fun prefetch(
        dataSequence: List<Tileset>
    ) {
        prefetcher.downloadTilesets = dataSequence
    }

    internal fun retry() {
        preloader.retry()
    }

    /**
     * The custom source is disposed before the cache it reads from is destroyed.
     */
    internal fun destroy() {
        customSource.dispose()
        tileCache.destroy()
    }

}
