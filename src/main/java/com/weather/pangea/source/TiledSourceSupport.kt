/*
 * Resolves tile fetches for a tiled source against a loading tile cache, and leaves time lookup,
 * tile calculation and downloads to a strategy. The bounds-based fetch turns bounds, zoom and time
 * into tiles through the strategy. Both public fetches end in a private fetch that drops repeated
 * requests by token, picks a result builder and queries the cache for each tile. Cache hits and
 * placeholders go into the builder at once. Each later download adds its tile and reports the
 * rebuilt list through the callback. tileLimit changes are validated and forwarded to the cache
 * through an event.
 */
package com.weather.pangea.source

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Instant

@InternalPangeaApi
class TiledSourceSupport<DataT>(
    scope: CoroutineScope,
    tileScheme: TileScheme,
    tileLimit: Int,
    private val strategy: TiledSourceSupportStrategy<DataT>
) {

    private val tileLimitSource = createEventSource<Int>()

    /**
     * Only positive limits or -1 pass; any other value fails the require with
     * IllegalArgumentException.
     */
    var tileLimit: Int by event(
        source = tileLimitSource,
        defaultValue = tileLimit,
        validate = {
            require(it > 0 || it == -1) {
                "$it is invalid tileLimit"
            }
        }
    )

    /**
     * The cache starts with the constructor's limit and loads missing tiles through the strategy's
     * downloadTile.
     */
    private val cache = LoadingDataTileCache(scope = scope, tileLimit = tileLimit, scheme = tileScheme) {
        strategy.downloadTile(it)
    }

    /**
     * tileLimitSource is initialized above, so subscribing here works even though the getter is
     * declared below; this keeps the cache limit in step with later changes.
     */
    init {
        tileLimitChanged.subscribe { cache.tileLimit = it }
    }

    internal val tileLimitChanged: EventSource<Int>
        get() = tileLimitSource

    /**
     * Counts tiles currently held in the cache, not tiles requested.
     */
    val tileCount: Int
        get() = cache.cache.size

    @InternalPangeaApi
    fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        blend: Boolean,
        preload: Boolean,
        token: Any?,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<DataT>) -> List<DataTile<DataT>>)?,
        callback: (FetchProgress<List<DataTile<DataT>>>) -> Unit
    ): FetchProgress<List<DataTile<DataT>>>? {
        // The data time may be null; it is passed through so the returned progress carries it.
        val dataTime = strategy.findDataTime(time)
        val tiles = strategy.calculateTiles(
            bounds = bounds,
            zoomLevel = zoomLevel,
            dataTime = dataTime,
            tileProvider = tileProvider
        )
        return fetch(tiles, blend, preload, token, dataTime, callback)
    }

    @InternalPangeaApi
    fun fetch(
        tiles: List<DataTile<DataT>>,
        blend: Boolean,
        preload: Boolean,
        token: Any?,
        callback: (FetchProgress<List<DataTile<DataT>>>) -> Unit
    ): FetchProgress<List<DataTile<DataT>>>? {
        // Tiles supplied directly come with no data time, so the progress gets null.
        return fetch(tiles, blend, preload, token, null, callback)
    }

    private fun fetch(
        requiredTiles: Collection<DataTile<DataT>>,
        blend: Boolean,
        preload: Boolean,
        previousToken: Any?,
        dataTime: DataTime? = null,
        callback: (FetchProgress<List<DataTile<DataT>>>) -> Unit
    ): LoadingDataTileCacheProgress<List<DataTile<DataT>>>? {
        // Preload overrides blend, so blend=true with preload=true gives isBlend=false.
        val isBlend = blend && !preload
        // The token is the tile collection plus both flags; passing back the previous token for an
        // identical request returns null and starts nothing.
        val nextToken = Triple(requiredTiles, isBlend, preload)
        if (previousToken == nextToken) {
            return null
        }
        val builder: TileResultBuilder<DataT> = if (preload) {
            PreloadTileResultBuilder()
        } else if (isBlend) {
            BlendingTileResultBuilder(requiredTiles.size)
        } else {
            NonBlendingTileResultBuilder(requiredTiles.size)
        }
        // Stays null until the progress is created below; a load reported before then is added to
        // the builder but triggers no callback.
        var result: LoadingDataTileCacheProgress<List<DataTile<DataT>>>? = null

        fun findTile(tile: DataTile<DataT>): CacheResult<DataT> =
            cache.findTile(tile, isBlend) { request, loadedTile ->
                builder.addFetched(request, loadedTile)
                // Each completed load rebuilds the whole list and hands the same progress object
                // to the callback.
                result?.let {
                    it.result = builder.build()
                    callback(it)
                }
            }

        // Holds null for each hit and the cache request for each miss, in the order of
        // requiredTiles.
        val requests = requiredTiles.map { tile ->
            val tileResult = findTile(tile)
            when (tileResult) {
                is CacheHit -> {
                    builder.add(tile = tileResult.tile)
                    null
                }
                is CacheMiss -> {
                    builder.addPlaceholder(tile = tile, placeholder = tileResult.placeholder)
                    tileResult.request
                }
            }
        }
        // The first result holds only hits and placeholders; storing it in result lets later loads
        // report through the callback.
        return LoadingDataTileCacheProgress(requests, nextToken, builder.build(), dataTime)
            .also { result = it }
    }

    /**
     * Ends the tileLimit event stream, then disposes the cache.
     */
    internal fun complete() {
        tileLimitSource.complete()
        cache.dispose()
    }
}
