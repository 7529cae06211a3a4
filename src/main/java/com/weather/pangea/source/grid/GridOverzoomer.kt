package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.TileState
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.NeighboringTiles
import com.weather.pangea.source.interpolation.BicubicAreaInterpolator
import com.weather.pangea.source.interpolation.BicubicInterpolator
import com.weather.pangea.source.interpolation.DataAreaInterpolator
import com.weather.pangea.source.interpolation.NearestNeighborAreaInterpolator
import com.weather.pangea.source.interpolation.NeighboringTileData
import com.weather.pangea.source.interpolation.extractDataFrom
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Class responsible for overzooming grids.
 */
internal open class GridOverzoomer(
    private val tile: DataTile<FloatArray>,
    private val maximumParentZoom: Int,
    private val source: TiledGridSource,
    private val interpolation: SunGridInterpolation,
    private val backgroundContext: CoroutineContext,
    private val bicubicInterpolatorFactory: () -> BicubicInterpolator
) {

    /**
     * Determines a parent tile, relative to [maximumParentZoom],
     * and calculates and downloads only the subset of neighboring tiles required for interpolation.
     *
     * @return the overzoomed child tile
     */
    internal suspend fun overzoom(): DataTile<FloatArray> {
        val parentTile = tile.findAncestor(maximumParentZoom)
        // Child tiles per parent side, e.g. child z 10 and parent z 7 give 1 shl 3 = 8.
        val scale = 1 shl (tile.z - parentTile.z)
        val interpolator = when (interpolation) {
            SunGridInterpolation.NEAREST -> NearestNeighborAreaInterpolator(parentTile, scale)
            SunGridInterpolation.BICUBIC -> BicubicAreaInterpolator(
                parentTile,
                scale,
                bicubicInterpolatorFactory()
            )
        }
        val requiredTiles = determineRequiredTiles(interpolator, tile)

        val response = downloadParents(source, requiredTiles)
        // One parent that did not load fails the whole child; no partial interpolation is
        // attempted.
        if (response.any { it.state != TileState.LOADED }) {
            return tile.changeState(TileState.FAILED)
        }
        val neighboringTileData = requiredTiles.extractDataFrom(response)
        val result = interpolateTile(interpolator, tile, neighboringTileData)
        // Also reached with an empty array when the center data is empty, so such a tile is still
        // marked LOADED.
        return tile.changeState(TileState.LOADED, result)
    }

    /**
     * Determines the parent neighboring tiles required to generate [childTile] with [NeighboringTiles].
     * @param interpolator the interpolator to use.
     * @param childTile the child tile to interpolate.
     *
     * @return the neighboring tiles.
     */
    private fun determineRequiredTiles(
        interpolator: DataAreaInterpolator,
        childTile: DataTile<FloatArray>
    ): NeighboringTiles<FloatArray> {
        val zoomDelta = childTile.z - interpolator.baseTile.z
        val baseX = interpolator.baseTile.x shl zoomDelta
        val baseY = interpolator.baseTile.y shl zoomDelta
        // Interpolation steps along one child side, e.g. height 256 and step 4 give 64.
        val size = childTile.size.height.toInt() / interpolator.step
        // Offset of the child inside the base tile, in step units, e.g. base x 3 at delta 2 gives
        // baseX 12, and child x 14 gives start 2 * size.
        val startX = (childTile.x - baseX) * size
        val startY = (childTile.y - baseY) * size
        return interpolator.calculateRequiredTiles(startX, startY, startX + size, startY + size)
    }

    /**
     * Interpolate the data for a tile.
     *
     * @param interpolator the interpolator to use.
     * @param childTile the child tile to interpolate.
     * @param rawData the neighboring tile data required for interpolation.
     *
     * @return the interpolated data array.
     */
    private suspend fun interpolateTile(
        interpolator: DataAreaInterpolator,
        childTile: DataTile<FloatArray>,
        rawData: NeighboringTileData
    ): FloatArray {
        if (rawData.center.isEmpty()) {
            return FloatArray(0)
        }
        return withContext(backgroundContext) {
            // Must match the range computed in determineRequiredTiles, or the downloaded neighbors
            // will not cover the area being interpolated.
            val zoomDelta = childTile.z - interpolator.baseTile.z
            val baseX = interpolator.baseTile.x shl zoomDelta
            val baseY = interpolator.baseTile.y shl zoomDelta
            val size = childTile.size.height.toInt() / interpolator.step
            val startX = (childTile.x - baseX) * size
            val startY = (childTile.y - baseY) * size
            val endX = startX + size
            val endY = startY + size

            var yTarget = 0
            for (y in startY until endY) {
                // Checked once per row so that cancelling stops a long interpolation promptly.
                ensureActive()
                var xTarget = 0
                for (x in startX until endX) {
                    interpolator.interpolateArea(x, y, xTarget, yTarget, rawData)
                    // Source indices advance by one while the write offset advances by step.
                    xTarget += interpolator.step
                }
                yTarget += interpolator.step
            }
            // The result is read from the interpolator after every area has been written.
            interpolator.childData
        }
    }

    /**
     * Downloads parent tiles required to interpolate a child tile.
     *
     * @return a list of resolved parent tiles.
     */
    protected open suspend fun downloadParents(
        source: TiledGridSource,
        tiles: NeighboringTiles<FloatArray>
    ): List<DataTile<FloatArray>> {
        return suspendCancellableCoroutine<FetchProgress<List<DataTile<FloatArray>>>> {
            // Resumes from the callback once the fetch is no longer pending.
            val result = source.fetch(tiles.tiles, TiledGridFetchOptions(false)) { update ->
                if (!update.isPending) {
                    it.resume(update)
                }
            }!!
            // The fetch may already be finished when it returns, so its result is checked here as
            // well.
            if (!result.isPending) {
                it.resume(result)
            }
            // Cancelling the caller disposes of the fetch in flight.
            it.invokeOnCancellation {
                result.dispose()
            }
        }.result
    }
}
