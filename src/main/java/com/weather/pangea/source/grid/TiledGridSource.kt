package com.weather.pangea.source.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Tiled
import com.weather.pangea.time.currentTime
import kotlinx.datetime.Instant
import kotlin.math.roundToInt

/**
 * A base class representing a tiled grid source.
 */
abstract class TiledGridSource(id: String): GridSource(id), Tiled {

    /**
     * The size of the tiles in this grid source.
     */
    abstract val tileSize: Size

    /**
     * Gets the tile scheme for the tiled grid source.
     *
     * @return The tile scheme for the grid source.
     */
    abstract val tileScheme: TileScheme

    @Deprecated("Use download with options")
    abstract override suspend fun download(tile: DataTile<*>): Result<DataBuffer>

    abstract override suspend fun download(url: String): Result<DataBuffer>

    /**
     * Fetches tiled grid data for the specified geographic bounds and zoom level.
     *
     * @param bounds The geographic bounds for which to fetch data.
     * @param zoomLevel The zoom level for which to fetch data.
     * @param options Optional fetch options.
     * @param callback A callback function to receive fetch progress updates.
     * @return A `FetchProgress` object representing the current fetch progress.
     */
    fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: TiledGridFetchOptions = TiledGridFetchOptions(),
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit = {}
    ): FetchProgress<List<DataTile<FloatArray>>>? {
        // A null options.time falls back to currentTime, read at the moment of this call. The
        // options are still passed through unchanged.
        return fetch(
            bounds = bounds,
            zoomLevel = zoomLevel,
            time = options.time ?: currentTime,
            options = options,
            callback = callback
        )
    }

    /**
     * Fetches tiled grid data for the specified geographic bounds, zoom level, and time.
     *
     * This function initiates the data fetching process for a given geographic area defined by `bounds`
     * at a specified `zoomLevel` and `time`. It provides flexibility in fetching options and progress tracking.
     *
     * @param bounds The `GeoBounds` specifying the geographic region for which to fetch data.
     * @param zoomLevel The zoom level for which to fetch data.
     * @param time The specific `Instant` for which to fetch the data.
     * @param options Optional `TiledGridFetchOptions` to customize the fetching behavior, such as
     *                blending data or preloading. Defaults to `TiledGridFetchOptions()`.
     * @param callback An optional `callback` function to receive updates on the fetch progress.
     *                 It is invoked with the current `FetchProgress` of the operation.
     *                 Defaults to an empty lambda.
     * @return A `FetchProgress` object that reflects the current status of the data fetching operation.
     *         The type parameter `List<DataTile<FloatArray>>` indicates the successfully fetched data tiles.
     */
    @Deprecated("Replace with fetch with optional time")
    abstract fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: TiledGridFetchOptions = TiledGridFetchOptions(),
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit = {}
    ): FetchProgress<List<DataTile<FloatArray>>>?

    /**
     * Fetches a caller-supplied tile list directly, without bounds or zoom level.
     */
    abstract fun fetch(
        tiles: List<DataTile<FloatArray>>,
        options: TiledGridFetchOptions = TiledGridFetchOptions(),
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit = {}
    ): FetchProgress<List<DataTile<FloatArray>>>?

    companion object {
        /**
         * Calculates the index of the pixel containing [geoPoint] within its tile at [zoomLevel],
         * for tiles of [dimension] by [dimension] pixels.
         */
        fun calculatePixelIndex(
            geoPoint: GeoPoint,
            zoomLevel: Int,
            dimension: Int = 256
        ): Int {
            // Both conversions must use the same zoomLevel and dimension, or the tile origin and
            // the pixel position would be on different scales.
            val mercatorPoint = MercatorProjection.convertToTile(geoPoint, zoomLevel, dimension)
            val pixelPoint = MercatorProjection.convertToPixel(geoPoint, zoomLevel.toDouble(), dimension)
            // Scaling the tile coordinate by dimension gives the tile's top-left corner in the
            // same pixel space as pixelPoint.
            val tileOffsetY = mercatorPoint.y * dimension
            val tileOffsetX = mercatorPoint.x * dimension
            // Subtracting the tile origin leaves the offset within the tile; rounding can reach
            // dimension (255.6 rounds to 256), so the result is clamped to 0..dimension-1.
            val pixelX = (pixelPoint.x - tileOffsetX).roundToInt().coerceIn(0, dimension - 1)
            val pixelY = (pixelPoint.y - tileOffsetY).roundToInt().coerceIn(0, dimension - 1)
            // Row-major index. With dimension 256, tile x 1 and pixel x 300.4, pixelX =
            // round(44.4) = 44; with pixelY 10 the index is 10 * 256 + 44 = 2604.
            return pixelY * dimension + pixelX
        }
    }
}
