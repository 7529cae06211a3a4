package com.weather.pangea.source.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DecodingException
import com.weather.pangea.core.Endian
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.flipBytes
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpResult
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.HttpTiledSourceSupportStrategy
import com.weather.pangea.source.TiledSourceSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext

/**
 * A grid source which retrieves tiles over HTTP.
 * Child classes override [createRequest], [calculateTiles] and [findDataTime].
 */
public abstract class AbstractHttpTiledGridSource(
    private val httpClient: HttpClient,
    coroutineContext: CoroutineContext,
    tileLimit: Int,
    id: String,
    private val dataEndian: Endian = Endian.BIG,
    tileScheme: TileScheme = TileScheme.WMTS,
) : TiledGridSource(id) {

    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings or the scope
     * itself.
     */
    protected val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    /**
     * This is true for any endian other than BIG. Only download(tile) uses it, to reorder buffer
     * bytes into big-endian order.
     */
    private val requireBytesFlip = Endian.BIG != dataEndian

    private val support = TiledSourceSupport<FloatArray>(
        scope,
        tileScheme,
        tileLimit,
        object :
            HttpTiledSourceSupportStrategy<FloatArray>(
                failedSource,
                TAG,
                ::requestTile,
                {
                    // An empty array is the default value for float tiles, matching the
                    // empty-array form that requestTile accepts as an empty tile.
                    floatArrayOf()
                },
                ::createLoggingData,
            ) {
            // The strategy allows a null DataTime, but this source's findDataTime always returns a
            // non-null one.
            override fun findDataTime(requestTime: Instant): DataTime? =
                this@AbstractHttpTiledGridSource.findDataTime(requestTime)

            override fun calculateTiles(
                bounds: GeoBounds,
                zoomLevel: Int,
                dataTime: DataTime?,
                tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<FloatArray>) -> List<DataTile<FloatArray>>)?
            ): List<DataTile<FloatArray>> =
                this@AbstractHttpTiledGridSource.calculateTiles(
                    bounds,
                    zoomLevel,
                    dataTime,
                    tileProvider
                )

            override suspend fun downloadTile(tile: DataTile<FloatArray>): DataTile<FloatArray> {
                // Overzoom is tried first. The default overzoom returns null, which falls through
                // to the normal HTTP download.
                return overzoom(tile) ?: super.downloadTile(tile)
            }
        },
    )

    /**
     * An event sent whenever the [tileLimit] has been changed.
     */
    public val tileLimitChanged: EventSource<Int>
        get() = support.tileLimitChanged

    /**
     * Limits the number of tiles (at all zoom levels) this source is allowed to cache.
     */
    public var tileLimit: Int
        get() = support.tileLimit
        set(value) {
            support.tileLimit = value
        }

    public val tileCount: Int
        get() {
            return support.tileCount
        }

    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: TiledGridFetchOptions,
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit,
    ): FetchProgress<List<DataTile<FloatArray>>>? {
        // This path takes an explicit request time, and the tile provider comes from the options.
        return support.fetch(
            bounds,
            zoomLevel,
            time,
            blend = options.blend,
            preload = options.preload,
            token = options.token,
            tileProvider = options.tileProvider,
            callback = callback,
        )
    }

    override fun fetch(
        tiles: List<DataTile<FloatArray>>,
        options: TiledGridFetchOptions,
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit
    ): FetchProgress<List<DataTile<FloatArray>>>? {
        // These tiles are already computed, so no bounds, zoom or time are passed to support.
        return support.fetch(
            tiles,
            blend = options.blend,
            preload = options.preload,
            token = options.token,
            callback = callback,
        )
    }

    /**
     * Creates a new request for this tile.
     */
    protected abstract fun HttpClient.createRequest(
        tile: Tile,
        time: DataTime?,
    ): HttpRequest

    /**
     * Creates a new request for the given url.
     */
    protected open fun HttpClient.createRequest(url: String): HttpRequest {
        val options = HttpRequestOptions(url)
        // The request runs on the client's own work dispatcher and engine.
        return HttpRequest(options, workDispatcher, engine)
    }

    /**
     * Gets any string data desired for logging.  For example tying request back to business requirement
     */
    protected open fun createLoggingData(url: String): String {
        return "url: $url"
    }

    override fun dispose() {
        // The shared scope is cancelled first so work launched in it stops before support is
        // completed and the base class disposes.
        scope.cancel()
        support.complete()
        super.dispose()
    }

    /**
     * @property TAG The [String] tag to associate with HttpTiledGridSource log statements.
     */
    private companion object {
        private const val TAG = "HttpTiledGridSource"
    }

    // region Private Support Functions

    /**
     * Does an http request for this tile, returning the request url together with the result.
     */
    private suspend fun requestTile(tile: DataTile<FloatArray>): Pair<String, HttpResult<FloatArray>> {
        // The request URL is returned with the result so that failures can be reported against it.
        val request = httpClient.createRequest(tile, time = tile.time)
        return request.settings.url to
                request.executeForFloats(dataEndian) { decoded ->
                    val expectedSize = (tile.size.width * tile.size.height).toInt()
                    // decoders return empty array for somethings which mean empty tiles
                    if (decoded.isNotEmpty() && decoded.size != expectedSize) {
                        throw DecodingException("Unable to decode $tile into a FloatArray. Invalid size: ${decoded.size}, expected: $expectedSize")
                    }
                    decoded
                }
    }

    /**
     * Implement overzoom to query an image at a lower zoom level then crop and resample as necessary to represent this overzoomed tile.
     * Return null if this source does not support overzoom OR this tile does not need to be overzoomed.
     *
     * @param tile The tile to overzoom.
     * @return The [DataTile] containing the overzoomed data, null if overzoom is not supported, or this [tile]
     * does not need to be overzoomed.
     */
    protected open suspend fun overzoom(tile: DataTile<FloatArray>): DataTile<FloatArray>? = null

    /**
     * Provides a strategy for calculating tiles based on this source's capabilities and the current [DataTime].
     *
     * @param bounds The [GeoBounds] (in lat/lon) to get tiles for.
     * @param zoomLevel The effective zoom level of the tiles to get.
     * @return A list of tiles at the specified [zoomLevel].
     */
    protected abstract fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<FloatArray>) -> List<DataTile<FloatArray>>)?,
    ): List<DataTile<FloatArray>>

    /**
     * Find the [DataTime] to use for the given request time.
     */
    protected abstract fun findDataTime(requestTime: Instant): DataTime?

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Use download with options")
    override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
        // The tile is converted to this source's tile scheme before the request is built, while
        // the time still comes from the original tile.
        val schemedTile = tile.changeScheme(tileScheme)
        val request = httpClient.createRequest(schemedTile, time = tile.time)
        val result = request.executeForDataBuffer { buffer ->
            // Bring data that is not big endian into big endian order
            if (requireBytesFlip) {
                buffer.flipBytes()
            }
            buffer
        }
        val description = "download tile, ${createLoggingData(request.settings.url)}"
        // client errors (4xx) are answered with an empty buffer when one can be created
        return if (result is HttpFailure && result.isClientError) {
            // DataBuffer(0) can yield null. In that case a warning is logged and the original
            // failure is returned as a failed Result instead of an empty buffer.
            DataBuffer(0)?.let {
                Logger.warn(TAG, "Failed to $description")
                Result.success(it)
            } ?: Logger.warn(TAG, "Unable to create default value for $description").let {
                result.toResult(description)
            }
        } else {
            // Successes and non-client failures are both converted by toResult using the same
            // description.
            result.toResult(description)
        }
    }

    override suspend fun download(url: String): Result<DataBuffer> {
        val request = httpClient.createRequest(url)
        // The body is returned exactly as received, and no byte reordering is applied on this
        // path.
        val result = request.executeForDataBuffer { buffer ->
            buffer
        }
        val description = "download tile, ${createLoggingData(url)}"
        // client errors (4xx) are answered with an empty buffer when one can be created
        return if (result is HttpFailure && result.isClientError) {
            DataBuffer(0)?.let {
                Logger.warn(TAG, "Failed to $description")
                Result.success(it)
            } ?: Logger.warn(TAG, "Unable to create default value for $description").let {
                result.toResult(description)
            }
        } else {
            result.toResult(description)
        }
    }
    // endregion
}
