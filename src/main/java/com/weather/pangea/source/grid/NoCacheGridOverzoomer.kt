package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.NeighboringTiles
import com.weather.pangea.source.interpolation.BicubicInterpolator
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * This [GridOverzoomer] performs all the operations of [GridOverzoomer] except that it [downloads][downloadParents]
 * parents based on [download], which does not do any caching.
 *
 * @param tile The [DataTile] whose parents should be downloaded
 * @param maximumParentZoom The maximum parent zoom that should be downloaded
 * @param source The [TiledGridSource] whose child tile is being over-zoomed
 * @param interpolation The interpolation used to recreate over-zoomed data
 * @param backgroundContext The [CoroutineContext] used to perform all data work
 * @param bicubicInterpolatorFactory Factory for creating bicubic interpolators to be used by [interpolation]
 * as needed
 * @param download Used to download parents of [tile].
 *
 * @see GridOverzoomer
 */
internal class NoCacheGridOverzoomer(
    tile: DataTile<FloatArray>,
    maximumParentZoom: Int,
    source: TiledGridSource,
    interpolation: SunGridInterpolation,
    backgroundContext: CoroutineContext,
    bicubicInterpolatorFactory: () -> BicubicInterpolator,
    private val download: suspend (DataTile<FloatArray>) -> DataTile<FloatArray>
) : GridOverzoomer(
    tile,
    maximumParentZoom,
    source,
    interpolation,
    backgroundContext,
    bicubicInterpolatorFactory
) {

    // Downloads all parent tiles in parallel and waits for every one of them.
    override suspend fun downloadParents(source: TiledGridSource, shelves: NeighboringTiles<FloatArray>): List<DataTile<FloatArray>> =
        coroutineScope {
            // Each tile gets its own async download, and awaitAll returns the results in the order
            // of shelves.tiles. If any download fails, coroutineScope cancels the others and
            // rethrows, so callers never receive a partial list of parents.
            shelves.tiles.map { async { download(it) } }.awaitAll()
        }

}
