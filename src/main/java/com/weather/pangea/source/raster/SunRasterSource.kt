/*
 * Raster tile source for one product of a product set, driven by metadata polled over HTTP. The
 * poller fetches the series JSON, picks this product's entry and passes it to processProductInfo.
 * That method sets the zoom range, the maximum bounds and the time sequences, marks the source
 * ready, and raises changedSource when the sequences change. Those values then shape tile
 * calculation, per-tile request URLs, tileset URL templates and offline units, which encode tile
 * coordinates and observation or forecast times as query parameters. Time state lives in the
 * delegated SimpleSlidingTemporal, and activate, deactivate and dispose pass through to the poller
 * so polling follows the source's lifecycle.
 */
package com.weather.pangea.source.raster

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.source.SunStencil
import kotlinx.serialization.json.Json
import android.graphics.Bitmap
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.intersection
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.SimpleSlidingTemporal
import com.weather.pangea.data.SlidingTemporal
import com.weather.pangea.data.TileState
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.source.HttpPoller
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.Offlineable
import com.weather.pangea.source.Poller
import com.weather.pangea.source.Source
import com.weather.pangea.source.SunGeoPackageOfflineUnit
import com.weather.pangea.source.Tileset
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString

private const val TILE_REQUEST_URL_PADDING = 50

/**
 * Decoding skips JSON fields that the model classes do not declare, so extra response fields do
 * not fail a poll.
 */
private val sunRasterInfoDecoder =
    Json {
        ignoreUnknownKeys = true
    }

/**
 * A null stencil yields an empty string; otherwise the stencil's query string is appended after an
 * ampersand.
 */
private val SunStencil?.query: String
    get() = this?.let { "&${this.queryString}" }.orEmpty()

/**
 * Only 512-pixel tiles add a tilesize parameter; every other size adds nothing.
 */
private val Size.sunTileSizeQueryParam: String
    get() {
        if (this == Tile.SIZE_512) {
            return "&tilesize=512"
        }

        return ""
    }

/**
 * The temporal default is built from slideSequence, validity and the earliest and latest
 * validities, and the class's SlidingTemporal members are forwarded to that instance.
 */
public class SunRasterSource(
    public val productKey: String,
    public val productSet: String,
    private val apiKey: String,
    private val httpClient: HttpClient,
    private val endpoint: String = DEFAULT_ENDPOINT,
    slideSequence: Boolean = true,
    pollingRate: TimeSpan = TimeSpan(0, 0, 1),
    tileLimit: Int = 100,
    validity: Validity = Validity.INFINITE_FORWARD,
    private val stencil: SunStencil? = null,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    id: String = nextId("sun-raster-source"),
    earliestValidity: Validity? = null,
    latestValidity: Validity? = null,
    private val temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
        slideSequence,
        validity,
        earliestValidity,
        latestValidity
    ),
    override val tileSize: Size = Tile.SIZE_256,
    filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
    zoomRange: IntRange? = null
) : AbstractHttpRasterSource(httpClient, coroutineContext, tileLimit, tileScheme = TileScheme.WMTS, id),
    SlidingTemporal by temporal,
    Offlineable {

    /**
     * Creates a source with default options.
     */
    public constructor(
        productKey: String,
        productSet: String,
        apiKey: String,
        httpClient: HttpClient
    ) : this(
        productKey,
        productSet,
        apiKey,
        httpClient,
        DEFAULT_ENDPOINT,
        true,
        TimeSpan(0, 0, 1),
        100,
        Validity.INFINITE_FORWARD,
        null,
        Dispatchers.Main,
        nextId("sun-raster-source")
    )

    /**
     * Copies each option onto the primary constructor. It substitutes TimeSpan(0, 0, 1) when
     * pollingRate is null and a freshly generated id when id is null.
     */
    public constructor(
        productKey: String,
        productSet: String,
        apiKey: String,
        httpClient: HttpClient,
        options: SunRasterSourceOptions
    ) : this(
        productKey = productKey,
        productSet = productSet,
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = options.endpoint,
        slideSequence = options.slideSequence,
        pollingRate = options.pollingRate ?: TimeSpan(0, 0, 1),
        tileLimit = options.tileLimit,
        validity = options.validity,
        stencil = options.stencil,
        coroutineContext = options.coroutineContext,
        id = options.id ?: nextId("sun-raster-source"),
        earliestValidity = options.earliestValidity,
        latestValidity = options.latestValidity,
        tileSize = options.tileSize,
        filter = options.filter,
        zoomRange = options.zoomRange
    )

    /**
     * Creates a source without an earliest or latest validity.
     */
    public constructor(
        productKey: String,
        productSet: String,
        apiKey: String,
        httpClient: HttpClient,
        endpoint: String = DEFAULT_ENDPOINT,
        slideSequence: Boolean = true,
        pollingRate: TimeSpan = TimeSpan(0, 0, 1),
        tileLimit: Int = 100,
        validity: Validity = Validity.INFINITE_FORWARD,
        stencil: SunStencil? = null,
        coroutineContext: CoroutineContext = Dispatchers.Main,
        id: String = nextId("sun-raster-source"),
        temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(slideSequence, validity),
        tileSize: Size = Tile.SIZE_256,
        filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
        zoomRange: IntRange? = null
    ) : this(
        productKey = productKey,
        productSet = productSet,
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = endpoint,
        slideSequence = slideSequence,
        pollingRate = pollingRate,
        tileLimit = tileLimit,
        validity = validity,
        stencil = stencil,
        coroutineContext = coroutineContext,
        id = id,
        latestValidity = null,
        temporal = temporal,
        tileSize = tileSize,
        filter = filter,
        zoomRange = zoomRange
    )

    /**
     * Always WMTS, the same scheme handed to the base class.
     */
    public override val tileScheme: TileScheme
        get() = TileScheme.WMTS


    /**
     * Set only when a processed poll actually changed the time sequences, and it takes the current
     * local time rather than any server timestamp.
     */
    public var metaLastModified: Instant? = null
        private set

    /**
     * Exposes the metadata poller itself, so callers see its state and events directly.
     */
    public val metaPoller: Poller get() = poller

    /**
    * The maximum time in between requests for meta data for the source.
    */
    public var pollingRate: TimeSpan
        get() = poller.pollingRate
        set(value) {
            // Forwarded to the poller, which owns the rate; this class keeps no copy.
            poller.pollingRate = value
        }

    /**
     * A signal when the source's meta data polling rate has been changed.
     * @see [pollingRate]
     */
    public val pollingRateChanged: EventSource<TimeSpan>
        get() = poller.pollingRateChanged

    /**
     * Holds the stale-poller subscription so that dispose can release it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays at world bounds until the first product info replaces it with the product's bounding
     * box; calculateTiles and findTileset clip against it.
     */
    public var maximumBounds: GeoBounds = GeoBounds.WORLD
        private set

    /**
     * The caller-supplied zoom limit, kept apart from the derived zoomRange so that each poll can
     * re-intersect it and toOptions can return it unchanged.
     */
    private val zoomRangeOverride: IntRange? = zoomRange

    /**
     * Without an override the range starts as 0..-1, which is empty, until processProductInfo sets
     * it from the product's maximum zoom.
     */
    public override var zoomRange: IntRange = zoomRange ?: IntRange(0, -1)
        private set

    public override var currentSequence: TimeSequence?
        get() = temporal.currentSequence
        set(value) {
            // Setting an equal sequence does nothing and raises no changedSource.
            if (value != temporal.currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }

    public override var filter: (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(value) {
            // changedSource fires only when the temporal reports that the filter update took
            // effect.
            if (temporal.updateFilter(value)) {
                changedSource.trigger(Unit)
            }
        }

    /**
     * The product key goes in the filter parameter, and the poller below looks up the response
     * entry under that same key.
     */
    private val metaUrl = "$endpoint/series/productSet?apiKey=$apiKey&productSet=$productSet&filter=$productKey"

    /**
     * Inside this initializer pollingRate refers to the constructor parameter, not to the
     * property, which itself reads from this poller. Each poll decodes the series response and
     * takes the productKey entry; getValue throws when that entry is absent.
     */
    private val poller: HttpPoller<SunRasterProduct> = HttpPoller(
        id = id,
        errorMessage = "Failed to retrieve product info for $productKey",
        pollingRate = pollingRate,
        scope = scope,
        failedSource = failedSource,
        request = {
            HttpRequest(HttpRequestOptions(metaUrl), httpClient.workDispatcher, httpClient.engine)
                .executeForString(
                    processor = { jsonString -> sunRasterInfoDecoder
                        .decodeFromString<SunRasterSeries>(jsonString)
                        .seriesInfo
                        .getValue(productKey)
                    }
                )
        },
        process = ::processProductInfo
    )

    /**
     * Shared prefix of every tile URL and template. The stencil and tile-size parameters are fixed
     * at construction, and every later part begins with an ampersand.
     */
    private val tileEndpoint = "$endpoint/tile?product=$productKey" +
        "&apiKey=$apiKey" +
        "${stencil.query}${tileSize.sunTileSizeQueryParam}"

    /**
     * Runs after every property above, so the poller and both endpoints exist before polling
     * starts.
     */
    init {
        // Assigning through the setter passes the constructor filter to temporal.updateFilter
        // rather than only storing it.
        this.filter = filter

        // When polling for new data goes stale, clear the sequences and raise changedSource
        disposables += poller.becameStale.subscribe {
            // Stale times are cleared instead of being served; changedSource fires only if the
            // update reports a change.
            if (temporal.updateSequences(emptyList())) {
                changedSource.trigger(Unit)
            }
        }

        // Polling only starts after the filter and the subscriptions have been set up, since the source may become ready right away
        poller.start()
    }

    /**
     * Called by the poller with each decoded product. Example: maxZoom 10 with 512-pixel tiles
     * gives 9, so the range is 0..9. An override of 3..12 narrows that to 3..9, and an override of
     * 12..15 does not overlap, giving -1..-1.
     */
    private fun processProductInfo(rasterProduct: SunRasterProduct): Boolean {
        // 512px tiles are requested one zoom level lower than the product's maximum
        val maxZoom = if (tileSize == Tile.SIZE_512) rasterProduct.maxZoom - 1 else rasterProduct.maxZoom
        zoomRange = if (zoomRangeOverride == null) {
            IntRange(0, maxZoom)
        } else {
            IntRange(0, maxZoom).intersection(zoomRangeOverride) ?: IntRange(-1, -1)
        }
        // The bounds are replaced on every poll, even when the sequences are unchanged.
        maximumBounds = rasterProduct.bb.bounds

        val sequencesChanged = temporal.updateSequences(rasterProduct.calculateTimeSequences(validity))
        // Ready is signalled on each processed poll, before changedSource, whether or not the
        // times changed.
        markReady()
        if (sequencesChanged) {
            metaLastModified = currentTime
            changedSource.trigger(Unit)
        }

        // Always true, so every decoded product counts as processed.
        return true
    }

    /**
     * Builds tiles in the LOADING state for one data time. They come from the tile provider when
     * one is given, or from the Mercator tiling otherwise, and are then dropped if they fall
     * outside maximumBounds.
     */
    override fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((GeoBounds, zoomLevel: Int, zoomRange: IntRange, tileSize: Size, TileScheme, createTile: (x: Int, y: Int, zoomLevel: Int, tileSize: Size) -> DataTile<Bitmap>) -> List<DataTile<Bitmap>>)?
    ): List<DataTile<Bitmap>> {
        // If we don't have a time then we can never actually request data, so don't produce any tiles
        dataTime ?: return emptyList()

        val adjustedZoomLevel = adjustZoomLevel(zoomLevel)

        // Every tile gets the same dataTime, so one call yields tiles for a single time only.
        val createTile = { x: Int, y: Int, zoom: Int, size: Size -> DataTile<Bitmap>(x, y, zoom, size, dataTime, state = TileState.LOADING) }

        val allTiles =  tileProvider?.invoke(bounds, adjustedZoomLevel, zoomRange, tileSize, tileScheme, createTile) ?:
            MercatorProjection.calculateTiles(bounds, adjustedZoomLevel, tileSize.width.toInt(), factory = createTile)

        // Tiles whose Mercator bounds miss the product's bounding box are dropped, so no request
        // is made for them.
        return allTiles.filter { maximumBounds.intersects(MercatorProjection.convertToBounds(it), normalize = true) }
    }

    /**
     * Adjusts the [zoomLevel] for the given [tileSize].
     *
     * For 256px tiles, we just cap the zoom level at the maximum zoom level.
     * For 512px tiles, we subtract 1 zoom level since we're using 2x scaling, keeping the result between 0 and the maximum zoom level.
     */
    private fun adjustZoomLevel(zoomLevel: Int, tileSize: Size = this.tileSize): Int =
        adjustZoomLevel(zoomLevel, tileSize, zoomRange)

    /**
     * Snaps a requested instant to the nearest time in the current sequence, and returns null when
     * there is no sequence.
     */
    override fun findDataTime(requestTime: Instant): DataTime? = currentSequence?.findClosest(requestTime)

    override fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest =
        HttpRequest(HttpRequestOptions(createTileUrl(tile, time)), workDispatcher, engine)

    /**
     * Example: tile x=3, y=5, z=4 with an observation at 1000 epoch seconds appends
     * &xyz=3:5:4&ts=1000. Times that are not a DataTimeInstant add no time parameters.
     */
    private fun createTileUrl(tile: Tile, time: DataTime?): String {
        // The 50 extra characters pre-size the builder for the xyz and time parameters; longer
        // URLs still grow as needed.
        return buildString(capacity = tileEndpoint.length + 50) {
            append(tileEndpoint)
            append("&xyz=")
            append(tile.x)
            append(':')
            append(tile.y)
            append(':')
            append(tile.z)
            (time as? DataTimeInstant)?.let { addTime(this, it) }
        }
    }

    /**
     * Creates URL templates for creating tiles for the given [time].
     *
     * We currently use only a single template.
     */
    private fun createTemplates(time: DataTimeInstant): List<String> {
        val singleUrlTemplate = buildString(capacity = tileEndpoint.length + 50) {
            append(tileEndpoint)
            // The {x}, {y} and {z} placeholders stay literal, to be filled per tile by whoever
            // uses the Tileset.
            append("&xyz={x}:{y}:{z}")
            addTime(this, time)
        }

        return listOf(singleUrlTemplate)
    }

    /**
     * Adds a data time to the given [builder], using either the forecast or observation format, depending on whether the [time] is a forecast.
     */
    private fun addTime(builder: StringBuilder, time: DataTimeInstant) {
        // Example: an observation at 4600 seconds adds &ts=4600, while a forecast from a run at
        // 1000 that is valid at 4600 adds &ts=1000&fts=4600.
        val runtime = time.runtime
        if (runtime == null) {
            builder.append("&ts=")
            builder.append(time.instant.epochSeconds)
        } else {
            builder.append("&ts=")
            builder.append(runtime.epochSeconds)
            builder.append("&fts=")
            builder.append(time.instant.epochSeconds)
        }
    }

    override fun createLoggingData(url: String): String {
        // Both the metadata URL and the tile URLs put another parameter right after apiKey, so
        // removing the key with its trailing ampersand leaves a well-formed query.
        val scrubbedUrl = url.replace("apiKey=$apiKey&", "")
        return "source: SunRasterSource, productKey: $productKey, productSet: $productSet, url: $scrubbedUrl"
    }

    /**
     * Returns a [Tileset] for the data time closest to the given [time] (or null if there are no data times).
     */
    override fun findTileset(time: Instant): Tileset? {
        // Returns null when there is no current sequence or no closest time; a time that is found
        // must be a DataTimeInstant for the cast to succeed.
        val dataTime = currentSequence?.findClosest(time) as DataTimeInstant? ?: return null

        // We have a valid time, so create the template and add it into the tileset
        val templates = createTemplates(dataTime)
        // Carries the current zoomRange and maximumBounds, so the tileset reflects the latest
        // processed product.
        return Tileset(zoomRange, templates, tileSize, maximumBounds = maximumBounds, time = dataTime)
    }

    @ExperimentalPangeaApi
    override fun calculateOfflineUnits(bounds: GeoBounds, zoomLevels: List<Int>, times: ComparableRange<Instant>): List<OfflineUnit> {
        // This times shadows the parameter. It holds the sequence's data times within the
        // requested range, or is null when there is no sequence.
        val times = currentSequence?.findTimesFor(times)
            ?: return emptyList()
        // if no times, this data is unavailable, so skip
        if (times.isEmpty()) return emptyList()
        // Zoom levels are adjusted as for 256-pixel tiles whatever this source's tileSize is. They
        // are collected into a HashSet so that duplicates after adjustment collapse, which leaves
        // their order undefined.
        return listOf(SunGeoPackageOfflineUnit(zoomLevels.mapTo(HashSet()) { adjustZoomLevel(it, Tile.SIZE_256) }.toList(), bounds, times, productKey, apiKey, dataType = "image/png", stencil = stencil))
    }

    @ExperimentalPangeaApi
    public fun toOptions(): SunRasterSourceOptions {
        return SunRasterSourceOptions().also { opt ->
            opt.endpoint = this.endpoint
            opt.slideSequence = this.slideSequence
            opt.pollingRate = this.pollingRate
            opt.tileLimit = this.tileLimit
            opt.validity = this.validity
            opt.stencil = this.stencil
            opt.id = this.id
            opt.tileSize = this.tileSize
            opt.filter = this.filter
            // Holds the override, not the derived zoomRange, so a source built from these options
            // derives its range from the product again.
            opt.zoomRange = this.zoomRangeOverride
        }
    }

    override fun activate() {
        super.activate()
        // The poller is activated after the base class and deactivated before it, so the poller's
        // active span nests inside the base source's.
        poller.activate()
    }

    override fun deactivate() {
        poller.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        // The temporal is completed before the subscriptions and the poller are disposed, and the
        // base class is disposed last.
        temporal.complete()
        disposables.dispose()
        poller.dispose()

        super.dispose()
    }

    public companion object {
        public const val DEFAULT_ENDPOINT: String = "https://tiles.example/v3/TileServer"
    }
}
