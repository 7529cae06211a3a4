/*
 * Wraps a caller-supplied delegate as a raster tile source. At construction it launches the
 * delegate's suspend initialize on its own scope. Only when that returns a tileset does it build
 * the tiled-fetch support, wire the tile limit into it and mark the source ready; a null tileset
 * triggers the failed event instead. Fetches, tile counts and offline units go through that
 * support or tileset and fall back to empty results until it exists, while single tiles are loaded
 * by asking the delegate for a bitmap.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.TileState
import com.weather.pangea.data.toPng
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.NoDataProgress
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.Offlineable
import com.weather.pangea.source.Source
import com.weather.pangea.source.TiledOfflineUnit
import com.weather.pangea.source.TiledSourceSupport
import com.weather.pangea.source.TiledSourceSupportStrategy
import com.weather.pangea.source.Tileset

import kotlin.coroutines.CoroutineContext

import kotlin.ranges.IntRange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

private const val TAG = "CustomRasterSource"

public class CustomRasterSource internal constructor(
    private val delegate: CustomRasterSourceDelegate,
    tileLimit: Int = 100,
    id: String = nextId("custom-raster-source"),
    private val coroutineContext: CoroutineContext = Dispatchers.Main
) : RasterSource(id), Offlineable {
    public constructor(
        delegate: CustomRasterSourceDelegate,
        options: CustomRasterSourceOptions
    ) : this(
        delegate,
        options.tileLimit,
        options.id ?: nextId("custom-raster-source"),
        options.coroutineContext
    )

    private var tileset: Tileset? = null
    private var support: TiledSourceSupport<Bitmap>? = null

    /**
     * SupervisorJob keeps a failure in one child coroutine from cancelling its siblings or the
     * scope itself; only dispose cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private val tileLimitSource = createEventSource<Int>()
    /**
     * The check accepts only positive values or -1, so for example 0 or -2 make require throw
     * IllegalArgumentException.
     */
    private val tileLimitDelegate =
        event(tileLimitSource, tileLimit) { value ->
            require(value > 0 || value == -1) { "$value is invalid tileLimit" }
        }

    /**
     * Reads and writes go through tileLimitDelegate, which was built on tileLimitSource, the same
     * source the support subscribes to in init.
     */
    public var tileLimit: Int by tileLimitDelegate

    init {
        scope.launch {
            // The tileset is set asynchronously, so until initialize returns, the size, scheme and
            // zoom getters report their defaults and fetch returns NoDataProgress.
            tileset = delegate.initialize()
            tileset?.let { tileset ->
                val support =
                    TiledSourceSupport(
                        scope,
                        tileScheme,
                        tileLimit,
                        object : TiledSourceSupportStrategy<Bitmap> {
                            // Bridges the support's download requests to this source's
                            // delegate-backed download.
                            override suspend fun downloadTile(tile: DataTile<Bitmap>): DataTile<Bitmap> {
                                return this@CustomRasterSource.downloadTile(tile)
                            }

                            // no-op
                            override fun findDataTime(requestTime: Instant): DataTime? = null

                            // The data time is dropped here; only bounds, zoom and the optional
                            // provider reach the tileset.
                            override fun calculateTiles(
                                bounds: GeoBounds,
                                zoomLevel: Int,
                                dataTime: DataTime?,
                                tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?
                            ): List<DataTile<Bitmap>> {
                                return this@CustomRasterSource.calculateTiles(
                                    bounds,
                                    zoomLevel,
                                    tileProvider
                                )
                            }
                        }
                    )

                // Keeps the support's limit in step with later changes; the value at this moment
                // was already passed to the constructor above.
                tileLimitChanged.subscribe { support.tileLimit = it }
                // Assigned before markReady, so a fetch made once the source is ready finds the
                // support instead of returning NoDataProgress.
                this@CustomRasterSource.support = support
                markReady()
            }
                ?: failedSource.trigger(Exception("Tileset couldn't be initialized"))
        }
    }

    override val tileSize: Size
        get() = tileset?.tileSize ?: Tile.SIZE_256

    override val tileScheme: TileScheme
        get() = tileset?.tileScheme ?: TileScheme.WMTS

    override val zoomRange: IntRange
        get() = tileset?.zoomRange ?: Source.DEFAULT_ZOOM_RANGE

    public fun getMaximumBounds(): GeoBounds? {
        return tileset?.maximumBounds
    }

    internal val tileLimitChanged: EventSource<Int>
        get() = tileLimitSource

    public fun getTileCount(): Int {
        // Zero until initialization has built the support.
        return support?.tileCount ?: 0
    }

    /**
     * A non-null bitmap yields the tile as LOADED with that bitmap. A null result is logged at
     * Error to every configured writer when that severity passes the minimum, fires failedSource
     * and returns the tile as FAILED rather than throwing.
     */
    private suspend fun downloadTile(tile: DataTile<Bitmap>): DataTile<Bitmap> {
        delegate.loadTile(tile)?.let { bitmap ->
            return tile.changeState(TileState.LOADED, bitmap)
        }
            ?: run {
                val ex = Exception("Unable to load tile $tile, source: CustomRasterSource, sourceId: $id")
                val severity = Severity.Error
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = ex.message ?: ""
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, null)
                    }
                }
                failedSource.trigger(ex)
                return tile.changeState(TileState.FAILED)
            }
    }

    private fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?
    ): List<DataTile<Bitmap>> {
        // Local copy so the mutable property is read once and can be smart-cast.
        val tileset = tileset
        // Without a tileset no tiles are produced; otherwise the tileset's maximum bounds are
        // passed along with the requested bounds.
        return tileset?.let {
            it.calculateTiles(
                zoomLevel,
                tileProvider,
                bounds,
                getMaximumBounds()
            )
        }
            ?: listOf()
    }

    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: RasterFetchOptions,
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit
    ): FetchProgress<List<DataTile<Bitmap>>> {
        // Before the support exists this returns an empty NoDataProgress, and the callback is not
        // invoked here.
        return support?.fetch(
            bounds = bounds,
            zoomLevel = zoomLevel,
            time = time,
            blend = options.blend,
            preload = options.preload,
            token = options.token,
            tileProvider = options.tileProvider,
            callback = callback
        ) ?: NoDataProgress("NoData", listOf(), null)
    }

    public override fun fetch(
        tiles: List<DataTile<Bitmap>>,
        options: RasterFetchOptions,
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit
    ): FetchProgress<List<DataTile<Bitmap>>> {
        return support?.fetch(
            tiles = tiles,
            blend = options.blend,
            preload = options.preload,
            token = options.token,
            callback = callback
        ) ?: NoDataProgress("NoData", listOf(), null)
    }

    /**
     * The time is ignored because this source holds a single tileset for all times.
     */
    public override fun findTileset(time: Instant): Tileset? {
        return tileset
    }

    /**
     * Downloading by url is not supported by CustomRasterSource
     */

    public override suspend fun download(url: String): Result<DataBuffer> {
        // Throws rather than returning a failed Result.
        throw UnsupportedOperationException("use download version that takes a tile")
    }

    @Deprecated("Use download with options")
    public override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
        // Before initialization succeeds this fails without asking the delegate.
        if (!isReady) {
            return Result.failure(Exception("Source is not ready, source: CustomRasterSource, sourceId: $id"))
        }
        val bitmap = delegate.loadTile(tile as DataTile<Bitmap>)
        // A null bitmap or a null PNG encoding both end in the failure branch below.
        val buffer = bitmap?.toPng()

        buffer?.let {
            return Result.success(buffer)
        }
            ?: run {
                return Result.failure(Exception("Failed to load tile $tile, source: CustomRasterSource, sourceId: $id"))
            }
    }

    /**
     * The scope is cancelled first so an initialize still running stops; support is null-safe
     * because it may never have been built.
     */
    public override fun dispose() {
        scope.cancel()
        support?.complete()
        delegate.dispose()
        super.dispose()
    }

    @ExperimentalPangeaApi
    override fun calculateOfflineUnits(
        bounds: GeoBounds,
        zoomLevels: List<Int>,
        times: ComparableRange<Instant>
    ): List<OfflineUnit> {
        // One unit covers all requested zoom levels for the tileset, the time range is not used,
        // and the result is empty before initialization.
        return tileset?.let {
            listOf(TiledOfflineUnit(it, zoomLevels, bounds))
        }.orEmpty()
    }
}
