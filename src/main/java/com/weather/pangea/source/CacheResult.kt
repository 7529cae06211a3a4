package com.weather.pangea.source

import com.weather.pangea.data.DataTile

/**
 * What a [LoadingDataTileCache] lookup found: [CacheHit] or [CacheMiss].
 */
internal sealed class CacheResult<DataT>

/** The tile was in the cache. */
internal class CacheHit<DataT>(internal val tile: DataTile<DataT>) : CacheResult<DataT>()

/**
 * The tile was not cached: [request] loads it, and [placeholder] is the nearest cached ancestor to
 * show meanwhile, when placeholders were asked for.
 */
internal class CacheMiss<DataT>(
    internal val request: LoadingDataTileCache.TileRequest,
    internal val placeholder: DataTile<DataT>?
) : CacheResult<DataT>()
