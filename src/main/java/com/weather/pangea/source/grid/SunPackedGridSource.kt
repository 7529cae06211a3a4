package com.weather.pangea.source.grid

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.core.nextId
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.RadarUnit
import com.weather.pangea.data.SimpleSlidingTemporal
import com.weather.pangea.data.SlidingTemporal
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.data.TileState
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.TiledSourceSupport
import com.weather.pangea.source.TiledSourceSupportStrategy
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.interpolation.RadarBicubicInterpolator
import com.weather.pangea.source.interpolation.StandardBicubicInterpolator
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.datetime.Instant

/**
 * A grid source that reads one product, [productKey], out of the packed tiles of a
 * [SunPackedSource] ([packedSource]), unpacking its values into float grids.
 *
 * The times come from the packed source: for a packed source whose axis is
 * [SunPackedAxis.TIME], every packed time becomes a time of this source; otherwise the packed
 * source's times are used as they are. Tiles above the packed source's zoom levels, up to
 * [overzoomFactor] levels more, are interpolated from their packed ancestors with
 * [interpolation].
 *
 * @param productKey Key of the product to read, e.g. `956456835:nowCastComposite`.
 * @param grid The packed source the data comes from. See [packedSource].
 * @param tileLimit Maximum number of unpacked tiles kept.
 * @param units Units of the data; taken from the product when null.
 * @param key The id of this source.
 * @param validity How long each time stays valid.
 * @param overzoomFactor How many zoom levels above the packed data are interpolated.
 * @param interpolation How overzoomed tiles are interpolated.
 * @param filter Filter for the times of this source.
 */
@ExperimentalPangeaApi
class SunPackedGridSource(
    val productKey: String,
    grid: SunPackedSource,
    tileLimit: Int = 100,
    units: Any? = null,
    key: String = nextId("sun-packed-grid-source"),
    validity: Validity = Validity.INFINITE_FORWARD,
    val overzoomFactor: Int = 6,
    val interpolation: SunGridInterpolation = SunGridInterpolation.BICUBIC,
    filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
    coroutineContext: CoroutineContext = Dispatchers.Main,
    private val backgroundContext: CoroutineContext = Dispatchers.Default,
    earliestValidity: Validity? = null,
    latestValidity: Validity? = null,
    private val temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
        true, validity, earliestValidity, latestValidity
    ),
) : TiledGridSource(key), SlidingTemporal by temporal {

    /**
     * A null id gets a generated one.
     */
    constructor(productKey: String, packedSource: SunPackedSource, options: SunPackedGridSourceOptions) : this(
        productKey = productKey,
        grid = packedSource,
        tileLimit = options.tileLimit,
        units = options.units,
        key = options.id ?: nextId("sun-packed-grid-source"),
        validity = options.validity,
        overzoomFactor = options.overzoom,
        interpolation = options.interpolation,
        filter = options.filter,
        coroutineContext = options.coroutineContext,
        backgroundContext = options.backgroundContext,
        earliestValidity = options.earliestValidity,
        latestValidity = options.latestValidity,
    )

    /** The packed source the data is read from. */
    val packedSource: SunPackedSource = grid

    private val unitsOverride = units

    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private val disposables = CompositeDisposable()

    // For each time of this source, the packed time whose tile holds it.
    private var packedTimeMap: Map<DataTime, DataTime> = emptyMap()

    private val support = TiledSourceSupport(
        scope,
        TileScheme.WMTS,
        tileLimit,
        object : TiledSourceSupportStrategy<FloatArray> {
            override suspend fun downloadTile(tile: DataTile<FloatArray>): DataTile<FloatArray> =
                this@SunPackedGridSource.downloadTile(tile)

            override fun findDataTime(requestTime: Instant): DataTime? = currentSequence?.findClosest(requestTime)

            override fun calculateTiles(
                bounds: GeoBounds,
                zoomLevel: Int,
                dataTime: DataTime?,
                tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<FloatArray>) -> List<DataTile<FloatArray>>)?
            ): List<DataTile<FloatArray>> = this@SunPackedGridSource.calculateTiles(bounds, zoomLevel, dataTime, tileProvider)
        }
    )

    // The product read from the packed tiles, once the packed source knows it.
    private val product: SunPackedProduct? get() = packedSource.findProduct(productKey)

    override val units: Any? get() = unitsOverride ?: product?.units

    override val tileSize: Size get() = packedSource.tileSize

    override val tileScheme: TileScheme get() = TileScheme.WMTS

    /** The packed zoom levels plus [overzoomFactor] interpolated ones. */
    override val zoomRange: IntRange
        get() = packedSource.zoomRange.let { packed ->
            if (packed.last == Int.MAX_VALUE) packed else packed.first..(packed.last + overzoomFactor)
        }

    override var currentSequence: TimeSequence?
        get() = temporal.currentSequence
        set(value) {
            if (value != temporal.currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }

    override var filter: (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(value) {
            if (temporal.updateFilter(value)) {
                changedSource.trigger(Unit)
            }
        }

    init {
        temporal.filter = filter
        disposables += packedSource.changed.subscribe { processPackedSource() }
        disposables += packedSource.ready.subscribe { processPackedSource() }
        processPackedSource()
    }

    // Rebuilds the times from the packed source; the source is ready once the product is known.
    private fun processPackedSource() {
        if (!packedSource.isReady || product == null) return
        val timeMap = mutableMapOf<DataTime, DataTime>()
        val sequences = packedSource.sequences.map { sequence ->
            val times = if (packedSource.axis == SunPackedAxis.TIME) {
                val packedTime = sequence.times.firstOrNull()
                packedSource.findPackedTimes(sequence).orEmpty().map { instant ->
                    DataTimeInstant(instant, validity, sequence.runtime).also { time ->
                        if (packedTime != null) timeMap[time] = packedTime
                    }
                }
            } else {
                sequence.times.map { packedTime ->
                    val instant = (packedTime as? DataTimeInstant)?.instant
                    val time = if (instant != null) DataTimeInstant(instant, validity, packedTime.runtime) else packedTime
                    time.also { timeMap[it] = packedTime }
                }
            }
            TimeSequence(sequence.runtime, times.sortedDescending())
        }
        packedTimeMap = timeMap
        val changed = temporal.updateSequences(sequences)
        if (!isReady) markReady()
        if (changed) changedSource.trigger(Unit)
    }

    private fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<FloatArray>) -> List<DataTile<FloatArray>>)?
    ): List<DataTile<FloatArray>> {
        // Without a time there is nothing to request.
        if (dataTime == null) return emptyList()
        // 512 pixel tiles are requested one zoom level lower than 256 pixel tiles.
        val tileZoom = (zoomLevel - 1).coerceIn(0, zoomRange.last.coerceAtLeast(0))
        val factory = { x: Int, y: Int, z: Int, size: Size ->
            DataTile<FloatArray>(x, y, z, size, dataTime, state = TileState.LOADING)
        }
        return tileProvider?.invoke(bounds, tileZoom, zoomRange, tileSize, tileScheme, factory)
            ?: MercatorProjection.calculateTiles(bounds, tileZoom, tileSize.width.toInt(), factory = factory)
    }

    private suspend fun downloadTile(tile: DataTile<FloatArray>): DataTile<FloatArray> {
        val packedMaximum = packedSource.zoomRange.last
        if (tile.z > packedMaximum) {
            return GridOverzoomer(tile, packedMaximum, this, interpolation, backgroundContext) {
                if (units == RadarUnit.COMBINED) RadarBicubicInterpolator() else StandardBicubicInterpolator()
            }.overzoom()
        }
        val values = downloadValues(tile) ?: return tile.changeState(TileState.FAILED)
        return tile.changeState(TileState.LOADED, values)
    }

    // Reads the product's values at the tile's time from the packed tile that holds them.
    private suspend fun downloadValues(tile: DataTile<*>): FloatArray? {
        val product = product ?: return null
        val time = tile.time
        val packedTime = time?.let { packedTimeMap[it] } ?: time
        val packedTile = DataTile<SunPackedData>(tile.x, tile.y, tile.z, tile.size, packedTime, scheme = tile.scheme)
        val (_, result) = packedSource.requestTile(packedTile)
        val data = (result as? HttpSuccess)?.result ?: return null
        val atTime = if (packedSource.axis == SunPackedAxis.TIME) (time as? DataTimeInstant)?.instant else null
        return if (product.units == RadarUnit.PACKED) {
            data.unpackCombinedRadar(product.packedFormat, atTime)
        } else {
            data.unpack(product.packedFormat, atTime)
        }
    }

    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: TiledGridFetchOptions,
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit
    ): FetchProgress<List<DataTile<FloatArray>>>? =
        support.fetch(bounds, zoomLevel, time, options.blend, options.preload, options.token, options.tileProvider, callback)

    override fun fetch(
        tiles: List<DataTile<FloatArray>>,
        options: TiledGridFetchOptions,
        callback: (FetchProgress<List<DataTile<FloatArray>>>) -> Unit
    ): FetchProgress<List<DataTile<FloatArray>>>? =
        support.fetch(tiles, options.blend, options.preload, options.token, callback)

    @Deprecated("Use download with options")
    override suspend fun download(tile: DataTile<*>): Result<DataBuffer> =
        downloadValues(tile)?.let { Result.success(it.toDataBuffer()) }
            ?: Result.failure(Exception("Failed to download tile $tile, source: SunPackedGridSource, sourceId: $id"))

    override suspend fun download(url: String): Result<DataBuffer> = packedSource.download(url)

    override fun findTileset(time: Instant): Tileset? = packedSource.findTileset(time)?.copy(zoomRange = zoomRange)

    override fun activate() {
        super.activate()
        packedSource.activate()
    }

    override fun deactivate() {
        packedSource.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        disposables.dispose()
        temporal.complete()
        scope.cancel()
        support.complete()
        super.dispose()
    }
}
