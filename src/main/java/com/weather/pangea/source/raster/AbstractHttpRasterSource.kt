/*
 * Fetches raster map tiles over HTTP and decodes each response into a Bitmap, handing tiling, tile
 * limits and fetch bookkeeping to a TiledSourceSupport. The support's strategy calls back into
 * requestTile, createLoggingData and the abstract findDataTime and calculateTiles, so subclasses
 * only say how to build a request, resolve a time and lay out tiles. The download methods return
 * raw bytes rather than bitmaps, and a client error becomes a 1×1 transparent PNG. All work runs
 * in one scope that dispose cancels.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DecodingException
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.bitmapFrom
import com.weather.pangea.data.createTransparentBitmap
import com.weather.pangea.data.toPng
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

abstract class AbstractHttpRasterSource(
    private val httpClient: HttpClient,
    coroutineContext: CoroutineContext,
    tileLimit: Int,
    tileScheme: TileScheme,
    id: String
) : RasterSource(id) {

    /**
     * SupervisorJob keeps one failed tile request from cancelling its sibling requests. The scope
     * is shared with the support and subclasses, and dispose cancels it.
     */
    protected val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    /**
     * The strategy's fallback is a 1×1 transparent bitmap. Each abstract hook is forwarded to the
     * outer class through the anonymous object below.
     */
    private val support = TiledSourceSupport(
        scope,
        tileScheme,
        tileLimit,
        object : HttpTiledSourceSupportStrategy<Bitmap>(
            failedSource,
            TAG,
            ::requestTile,
            { createTransparentBitmap(1, 1) },
            ::createLoggingData
        ) {
            override fun findDataTime(requestTime: Instant): DataTime? {
                // The this@ qualifier is required: an unqualified call would resolve to this
                // override and recurse forever.
                return this@AbstractHttpRasterSource.findDataTime(requestTime)
            }

            override fun calculateTiles(
                bounds: GeoBounds,
                zoomLevel: Int,
                dataTime: DataTime?,
                tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?): List<DataTile<Bitmap>> {
                return this@AbstractHttpRasterSource.calculateTiles(
                    bounds,
                    zoomLevel,
                    dataTime,
                    tileProvider
                )
            }
        })

    val tileLimitChanged: EventSource<Int>
        get() = support.tileLimitChanged

    var tileLimit: Int
        get() = support.tileLimit
        set(value) { support.tileLimit = value }

    val tileCount: Int
        get() = support.tileCount

    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: RasterFetchOptions,
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit
    ): FetchProgress<List<DataTile<Bitmap>>>? {
        // Unpacks the options into the support's positional parameters. The order must match
        // support.fetch exactly.
        return support.fetch(bounds, zoomLevel, time, options.blend, options.preload, options.token, options.tileProvider, callback)
    }

    override fun fetch(
        tiles: List<DataTile<Bitmap>>,
        options: RasterFetchOptions,
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit
    ): FetchProgress<List<DataTile<Bitmap>>>? {
        return support.fetch(tiles, options.blend, options.preload, options.token, callback)
    }

    private suspend fun requestTile(tile: DataTile<Bitmap>): Pair<String, HttpResult<Bitmap>> {
        // Builds the request through the subclass's tile-based createRequest, passing the tile's
        // own time.
        val request = httpClient.createRequest(tile, tile.time)

        // The URL travels with the result so the strategy can log which address was used. A body
        // that bitmapFrom cannot decode raises DecodingException inside the execution block.
        return request.settings.url to request.executeForDataBuffer {
            bitmapFrom(it) ?: throw DecodingException("Unable to decode $tile into a Bitmap.")
        }
    }

    /**
     * Open so subclasses can add request details. Every download log message and the strategy's
     * logging are built from it.
     */
    protected open fun createLoggingData(url: String) = "url: $url"

    override suspend fun download(url: String): Result<DataBuffer> {
        val request = httpClient.createRequest(url)
        // The identity block keeps the response body as raw bytes instead of decoding it.
        val result = request.executeForDataBuffer { it }

        val message = "download tile, ${createLoggingData(url)}"

        // A client error is answered with a transparent tile instead of a failure
        if (result is HttpFailure && result.isClientError) {
            // If the transparent bitmap or its PNG encoding yields null, the client error falls
            // through to toResult and is returned as a failure, after a warning.
            val defaultValue = createTransparentBitmap(1, 1)?.toPng()
            val severity = Severity.Warn
            if (defaultValue != null) {
                // The severity check comes first, so no tag string is built and no writer is
                // called when Warn is below the configured minimum.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, "Failed to $message", tag, null)
                    }
                }
                return Result.success(defaultValue)
            }
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Unable to create default value for $message", tag, null)
                }
            }
        }
        return result.toResult(message)
    }

    @Deprecated("Use download with options")
    override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
        // The tile is converted to this source's scheme first, so the URL is built from
        // coordinates in the scheme the server uses.
        val schemedTile = tile.changeScheme(tileScheme)
        val request = httpClient.createRequest(schemedTile, tile.time)
        val result = request.executeForDataBuffer { it }

        // The message is built from the request URL, not the tile, so it names the exact address
        // that failed.
        val message = "download tile, ${createLoggingData(request.settings.url)}"

        // A client error is answered with a transparent tile instead of a failure
        if (result is HttpFailure && result.isClientError) {
            // The client-error fallback mirrors the URL-based download: a transparent PNG on
            // success, or a logged warning and a failed Result if encoding yields null.
            val defaultValue = createTransparentBitmap(1, 1)?.toPng()
            val severity = Severity.Warn
            if (defaultValue != null) {
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, "Failed to $message", tag, null)
                    }
                }
                return Result.success(defaultValue)
            }
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Unable to create default value for $message", tag, null)
                }
            }
        }
        return result.toResult(message)
    }

    override fun dispose() {
        // Cancelling the scope first stops in-flight tile requests before the support is completed
        // and the base class disposes.
        scope.cancel()
        support.complete()
        super.dispose()
    }

    /**
     * Uses the client's workDispatcher and engine, so URL downloads run like tile requests.
     * Subclasses may override it to add request options.
     */
    protected open fun HttpClient.createRequest(url: String): HttpRequest =
            HttpRequest(HttpRequestOptions(url), workDispatcher, engine)

    /**
     * Subclasses must map a tile and optional data time to a request. requestTile and the
     * deprecated download depend on it.
     */
    protected abstract fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest
    /**
     * A null return is passed straight to calculateTiles as the dataTime.
     */
    protected abstract fun findDataTime(requestTime: Instant): DataTime?
    protected abstract fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?
    ): List<DataTile<Bitmap>>

    private companion object {
        private const val TAG = "HttpRasterSource"
    }
}
