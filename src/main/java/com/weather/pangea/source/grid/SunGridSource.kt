/*
 * Supplies tiled float grid data for one product key from a Sun tiler endpoint. A poller
 * repeatedly fetches the product info, and processProductInfo turns its dimensions into time
 * sequences held by the sliding temporal delegate. The first response that carries metadata also
 * sets the native zoom level, the zoom range and the units. Tiles are computed at an adjusted zoom
 * level, then either overzoomed on the client from parent tiles or downloaded from URLs built from
 * tileEndpoint plus x, y, lod and time. changedSource fires only when the sequences, the current
 * sequence or the filter actually change, and activate, deactivate and dispose are forwarded to
 * the poller.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.nextId
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.RadarUnit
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
import com.weather.pangea.source.SunStencil
import com.weather.pangea.source.TiledOfflineUnit
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.interpolation.RadarBicubicInterpolator
import com.weather.pangea.source.interpolation.StandardBicubicInterpolator
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString

/**
 * Used as the suffix of tileEndpoint, so it must start with its own ampersand when present.
 */
internal val Size.sunTileSizeQueryParam: String
    get() {
        // Only 512 pixel tiles add a size parameter; any other size adds nothing to the URL.
        return if (this == Tile.SIZE_512) "&tilesize=512" else ""
    }

/**
 * The primary constructor does all setup in init; every public constructor funnels into it.
 * temporal owns the sequences and the filter, and the SlidingTemporal members are delegated to it.
 */
class SunGridSource internal constructor(
    val productKey: String,
    private val apiKey: String,
    private val httpClient: HttpClient,
    private val endpoint: String = DEFAULT_ENDPOINT,
    slideSequence: Boolean = true,
    pollingRate: TimeSpan = TimeSpan(minutes = 1),
    tileLimit: Int = 100,
    validity: Validity = Validity.INFINITE_FORWARD,
    val stencil: SunStencil = SunStencil.NONE,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    units: Any? = null,
    id: String = nextId("sun-tiled-grid-source"),
    earliestValidity: Validity? = null,
    latestValidity: Validity? = null,

    private val temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
        slideSequence = slideSequence,
        validity = validity,
        earliestValidity = earliestValidity,
        latestValidity = latestValidity
    ),
    override val tileSize: Size = Tile.SIZE_256,
    filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
    val clientSideOverzoomEnabled: Boolean = false,
    maximumNativeZoomLevel: Int? = null,
    val overzoom: Int = NATIVE_ZOOM_MAX_OFFSET,
    val interpolation: SunGridInterpolation = SunGridInterpolation.BICUBIC,
    private val backgroundContext: CoroutineContext = Dispatchers.Default
) : AbstractHttpTiledGridSource(httpClient, coroutineContext, tileLimit, id, tileScheme = TileScheme.WMTS),
    SlidingTemporal by temporal,
    Offlineable {

    /**
     * Set once in init and, if still null there, filled from the first metadata; see init and
     * processMetadata for the order of precedence.
     */
    override var units: Any? = null
        private set

    /** The product number of the active product. */
    @Deprecated("Use productKey")
    val productNumber: String

    /** The id of the variable being used. */
    @Deprecated("Use productKey")
    val variableId: String

    /**
     * Holds the becameStale subscription so dispose can release it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Fixed query prefix with product, key, stencil, interpolation and tile size; per-tile x, y,
     * lod and time are appended by createTileUrl and createTemplates.
     */
    private val tileEndpoint: String
    /**
     * Kept separately because the public maximumNativeZoomLevel is overwritten from metadata,
     * while this user value is reapplied as the clamp input each time.
     */
    private val maximumNativeZoomLevelOverride = maximumNativeZoomLevel
    /**
     * Every tileset built for offline use covers the whole world.
     */
    private val maximumBounds = GeoBounds.WORLD

    /**
     * Fetches and decodes SunGridProduct values on the polling rate; its results flow into
     * processProductInfo.
     */
    private val poller: HttpPoller<SunGridProduct>

    /** The poller which controls downloading meta data. */
    val metaPoller: Poller get() = poller

    /**
     * Always WMTS, matching the scheme passed to the superclass and the one download converts
     * tiles into.
     */
    override val tileScheme: TileScheme get() = TileScheme.WMTS

    /**
     * Reads and writes go straight to the poller, so a change takes effect on its schedule and
     * raises pollingRateChanged.
     */
    var pollingRate: TimeSpan
        get() = poller.pollingRate
        set(value) {
            poller.pollingRate = value
        }

    val pollingRateChanged: EventSource<TimeSpan> get() = poller.pollingRateChanged

    /**
     * The last time the meta data was modified.
     */
    var metaLastModified: Instant? = null
        /**
         * Set only when a poll changes the sequences, so it records the last real change rather
         * than the last poll.
         */
        private set

    /**
     * Writing the same sequence again is a no-op and does not notify listeners.
     */
    override var currentSequence: TimeSequence?
        get() = temporal.currentSequence
        set(value) {
            if (value != temporal.currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }

    /**
     * updateFilter reports whether anything changed; listeners are notified only then.
     */
    override var filter: (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(value) {
            if (temporal.updateFilter(value)) {
                changedSource.trigger(Unit)
            }
        }

    /**
     * Mutable because processMetadata strips the meta flag after the first metadata is handled.
     */
    private var metaUrl: String

    /**
     * Assigned in init as a provisional range, then replaced by the tileset-based range once
     * metadata arrives.
     */
    override lateinit var zoomRange: IntRange
        private set
    /**
     * The zoom above which client-side overzoom takes over; 0 only until init runs.
     */
    var maximumNativeZoomLevel: Int = 0
        private set

    /**
     * Joins the two parts with a colon, so productNumber "p" and variableId "v" become key "p:v".
     */
    @Deprecated("Use constructor that takes a productKey")
    constructor(
        productNumber: String,
        variableId: String,
        apiKey: String,
        httpClient: HttpClient,
        endpoint: String = DEFAULT_ENDPOINT,
        slideSequence: Boolean = true,
        pollingRate: TimeSpan = TimeSpan(minutes = 1),
        tileLimit: Int = 100,
        validity: Validity = Validity.INFINITE_FORWARD,
        stencil: SunStencil = SunStencil.NONE,
        coroutineContext: CoroutineContext = Dispatchers.Main,
        units: Any? = null,
        id: String = nextId("sun-tiled-grid-source"),
        temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
            slideSequence = slideSequence,
            validity = validity
        )
    ) : this(
        productKey = "$productNumber:$variableId",
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = endpoint,
        slideSequence = slideSequence,
        pollingRate = pollingRate,
        tileLimit = tileLimit,
        validity = validity,
        stencil = stencil,
        coroutineContext = coroutineContext,
        units = units,
        id = id,
        temporal = temporal
    )

    /**
     * Minimal entry point; every other setting uses the primary constructor defaults.
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient
    ) : this(
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = DEFAULT_ENDPOINT
    )

    /**
     * Same key building as the other deprecated constructors, with default settings.
     */
    @Deprecated("Use constructor that takes a productKey")
    constructor(
        productNumber: String,
        variableId: String,
        apiKey: String,
        httpClient: HttpClient
    ) : this(
        productKey = "$productNumber:$variableId",
        apiKey = apiKey,
        httpClient = httpClient
    )

    /**
     * Get a `SunGridSource` associated with given product number and id.
     *
     * @param productNumber the product number from the Sun grid product catalog
     * @param variableId the id of the variable
     * @param apiKey the api key
     * @param httpClient the http client to use
     * @param options the source options
     */
    @Deprecated("Use constructor that takes a productKey")
    constructor(
        productNumber: String,
        variableId: String,
        apiKey: String,
        httpClient: HttpClient,
        options: SunGridSourceOptions
    ) : this(
        productKey = "$productNumber:$variableId",
        apiKey = apiKey,
        httpClient = httpClient,
        options = options
    )

    /**
     * Get a `SunGridSource` associated with given product number and id.
     *
     * @param productKey the product key from the Sun grid product catalog i.e. nqgg:atpv.
     * @param apiKey the api key
     * @param httpClient the http client to use
     * @param options the source options
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        options: SunGridSourceOptions
    ) : this(
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = options.endpoint,
        slideSequence = options.slideSequence,
        pollingRate = options.pollingRate ?: TimeSpan(minutes = 1),
        tileLimit = options.tileLimit,
        validity = options.validity,
        stencil = options.stencil,
        coroutineContext = options.coroutineContext,
        units = options.units,
        id = options.id ?: nextId("sun-tiled-grid-source"),
        earliestValidity = options.earliestValidity,
        latestValidity = options.latestValidity,
        tileSize = options.tileSize,
        filter = options.filter,
        clientSideOverzoomEnabled = options.clientSideOverzoomEnabled,
        maximumNativeZoomLevel = options.maximumNativeZoomLevel,
        overzoom = options.overzoom,
        interpolation = options.interpolation,
        backgroundContext = options.backgroundContext
    )

    /**
     * Get a SunGridSource associated with given product number and id.
     *
     * @param productKey the product key from the Sun grid product catalog i.e. nqgg:atpv.
     * @param apiKey the api key.
     * @param httpClient the http client to use
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        endpoint: String = DEFAULT_ENDPOINT,
        slideSequence: Boolean = true,
        pollingRate: TimeSpan = TimeSpan(minutes = 1),
        tileLimit: Int = 100,
        validity: Validity = Validity.INFINITE_FORWARD,
        stencil: SunStencil = SunStencil.NONE,
        coroutineContext: CoroutineContext = Dispatchers.Main,
        units: Any? = null,
        id: String = nextId("sun-tiled-grid-source"),
        temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
            slideSequence = slideSequence,
            validity = validity
        ),
        tileSize: Size = Tile.SIZE_256,
        filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
        clientSideOverzoomEnabled: Boolean = false,
        maximumNativeZoomLevel: Int? = null,
        overzoom: Int = NATIVE_ZOOM_MAX_OFFSET,
        interpolation: SunGridInterpolation = SunGridInterpolation.BICUBIC,
        backgroundContext: CoroutineContext = Dispatchers.Default
    ) : this(
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
        endpoint = endpoint,
        slideSequence = slideSequence,
        pollingRate = pollingRate,
        tileLimit = tileLimit,
        validity = validity,
        stencil = stencil,
        coroutineContext = coroutineContext,
        units = units,
        id = id,
        earliestValidity = null,
        latestValidity = null,
        temporal = temporal,
        tileSize = tileSize,
        filter = filter,
        clientSideOverzoomEnabled = clientSideOverzoomEnabled,
        maximumNativeZoomLevel = maximumNativeZoomLevel,
        overzoom = overzoom,
        interpolation = interpolation,
        backgroundContext = backgroundContext
    )

    /**
     * Order matters here: productNumber and variableId must be set before the poller exists, since
     * its request lambda reads them, and poller.start runs last so that every field is ready
     * before a result can be processed.
     */
    init {
        // No cap is applied at this point; for example, a native level of 8 with overzoom 6 gives
        // 0..14, while null gives 0..13.
        val maxZoom = maximumNativeZoomLevel?.plus(overzoom) ?: MAXIMUM_ZOOM_LEVEL
        zoomRange = 0..maxZoom

        // An explicit units argument wins; otherwise a key containing both "radar" and "combined"
        // selects the combined radar unit, and any other key leaves it null for metadata to fill.
        this.units = units ?: when {
            productKey.isCombinedRadar() -> RadarUnit.COMBINED
            else -> null
        }

        // Without an override this assumes native data up to level 13 until metadata narrows it.
        this.maximumNativeZoomLevel = maximumNativeZoomLevel ?: MAXIMUM_ZOOM_LEVEL

        // build the meta and tile urls
        metaUrl = "$endpoint/info?products=$productKey&apiKey=$apiKey&meta=true"
        // The string is built before the key is validated, but an invalid key throws below before
        // the object is used.
        tileEndpoint = "$endpoint/extras/data?products=$productKey&apiKey=$apiKey&${stencil.queryString}&${interpolation.queryString}${tileSize.sunTileSizeQueryParam}"

        // get the product and variable from the product key
        val productKeySplit = productKey.split(':')
        // Exactly one colon is required: "a:b" splits into two parts, while "ab" or "a:b:c" throw.
        if (productKeySplit.size != 2) {
            throw IllegalArgumentException(
                "Invalid productKey, $productKey. Key should be made up of two parts joined by a ':'"
            )
        } else {
            // The first part picks the layer and the second the variable inside the decoded
            // response.
            productNumber = productKeySplit[0]
            variableId = productKeySplit[1]
        }

        // Applies the constructor filter to the temporal before any sequences arrive.
        temporal.filter = filter
        // The request skips the HTTP cache so each poll sees fresh product info.
        poller = HttpPoller(
            id = id,
            errorMessage = "Failed to retrieve product info for $productKey",
            pollingRate = pollingRate,
            scope = scope,
            failedSource = failedSource,
            request = {
                val options = HttpRequestOptions(metaUrl)
                options.skipCache()
                HttpRequest(options, httpClient.workDispatcher, httpClient.engine).executeForString {
                    // getValue throws NoSuchElementException when the response lacks this product
                    // or variable.
                    getSunGridInfoDecoder().decodeFromString<SunGridDimensions>(it)
                        .layers.getValue(productNumber)
                        .getValue(variableId)
                }
            },
            process = { processProductInfo(it) }
        )

        // When the poller reports stale data, all sequences are dropped; listeners are notified
        // only if that actually removed something.
        disposables += poller.becameStale.subscribe {
            if (temporal.updateSequences(emptyList())) {
                changedSource.trigger(Unit)
            }
        }

        // Begins polling immediately on construction.
        poller.start()
    }

    /**
     * Runs for each successful poll; it always returns true and marks the source ready even when
     * nothing changed.
     */
    private fun processProductInfo(gridProduct: SunGridProduct): Boolean {
        // process metadata if it exists
        gridProduct.meta?.let {
            // Metadata units are translated first, e.g. "m/s" maps to the speed unit and an
            // unmapped string is kept as-is.
            processMetadata(it, gridProduct.translateUnits())
        }

        // load sequence information
        val validTimes = gridProduct.dimensions.calculateTimeSequences(validity)

        // updateSequences returns whether the sequence list differs from the previous one, which
        // gates the change notification below.
        val updated = temporal.updateSequences(validTimes)

        // update source
        markReady()
        if (updated) {
            // Stamped with the local clock, not a server timestamp.
            metaLastModified = currentTime
            changedSource.trigger(Unit)
        }

        return true
    }

    /**
     * Derives zoom limits from the tileset levels. With levels 0 to 8 and no override, the native
     * level is 8 and the end is 8+6=14, capped to 13, giving 0..13. An override of 5 gives 5..11
     * because the range still starts at the lowest level; an override of 20 is clamped to 8.
     */
    private fun processMetadata(metadata: SunGridMetadata, units: Any?) {
        // set native max zoom level
        maximumNativeZoomLevel = metadata.tileset.maximumNativeZoomLevel(
            maximumNativeZoomLevelOverride
        )

        // set max allowed zoom level based on the native
        zoomRange = metadata.tileset.zoomRange(
            overzoom,
            MAXIMUM_ZOOM_LEVEL,
            maximumNativeZoomLevelOverride
        )

        // Units already set by the constructor or the radar key check are never replaced; the
        // product units take precedence over the attribute units.
        if (this.units == null) {
            this.units = units ?: metadata.attributes?.getUnits()
        }

        // the metadata has been processed, so it is no longer requested
        metaUrl = metaUrl.removeSuffix("&meta=true")
    }

    /**
     * Returns placeholder tiles in the loading state for the requested time; a custom tileProvider
     * can replace the default Mercator tiling.
     */
    override fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((
            bounds: GeoBounds,
            offset: Int,
            zoomRange: IntRange,
            tileSize: Size,
            tileScheme: TileScheme,
            dataTileProvider: (x: Int, y: Int, z: Int, tileSize: Size) -> DataTile<FloatArray>
        ) -> List<DataTile<FloatArray>>)?
    ): List<DataTile<FloatArray>> {
        // Without a time there is nothing to fetch, so no tiles are produced.
        if (dataTime == null) return emptyList()

        val adjustedZoomLevel = getAdjustedZoomLevel(zoomLevel)

        // Every tile produced for this call shares the same dataTime.
        val dataTileProvider = { x: Int, y: Int, z: Int, size: Size -> DataTile<FloatArray>(
            x = x,
            y = y,
            z = z,
            size = size,
            time = dataTime,
            state = TileState.LOADING) }

        // The fallback uses the tile width in pixels as the Mercator tile size.
        return tileProvider?.invoke(bounds, adjustedZoomLevel, zoomRange, tileSize, tileScheme, dataTileProvider)
            ?: MercatorProjection.calculateTiles(bounds, adjustedZoomLevel, tileSize.width.toInt(), factory = dataTileProvider)
    }

    /**
     * Gets the adjusted zoom level based on the configured zoom range and tile settings.
     * 512x512 tiles are requested one zoom level lower.
     */
    private fun getAdjustedZoomLevel(zoomLevel: Int): Int {
        // With a range of 0..13, a request at zoom 15 uses 13, and 512 pixel tiles then use 12. At
        // zoom 0 with 512 tiles the result stays 0 rather than becoming -1.
        val cappedZoomLevel = zoomLevel.coerceAtMost(zoomRange.last)

        return if (tileSize == Tile.SIZE_512) {
            (cappedZoomLevel - 1).coerceAtLeast(0)
        } else {
            cappedZoomLevel
        }
    }

    /**
     * Picks the time in the current sequence closest to the request; null when no sequence is
     * selected.
     */
    override fun findDataTime(requestTime: Instant): DataTime? {
        return currentSequence?.findClosest(requestTime)
    }

    override suspend fun overzoom(tile: DataTile<FloatArray>): DataTile<FloatArray>? {
        // Only tiles deeper than the native level are synthesized; a null result tells download to
        // fetch the tile over the network instead.
        return if (clientSideOverzoomEnabled && tile.z > maximumNativeZoomLevel) {
            GridOverzoomer(
                tile = tile,
                maximumParentZoom = maximumNativeZoomLevel,
                source = this,
                interpolation = interpolation,
                backgroundContext = backgroundContext
            ) {
                // Combined radar data gets the radar bicubic interpolator, and every other unit
                // gets the standard one.
                if (units == RadarUnit.COMBINED) {
                    RadarBicubicInterpolator()
                } else StandardBicubicInterpolator()
            }.overzoom()
        } else {
            null
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    @Deprecated("Use download with options")
    override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
        // Tiles are converted into this source's WMTS scheme before overzoom compares z with the
        // native level.
        val webMercatorTile = tile.changeScheme(tileScheme) as DataTile<FloatArray>

        val overzoomed = overzoom(webMercatorTile)

        return if (overzoomed != null) {
            val tile = overzoomed.data?.let {
                it.toDataBuffer()
            }

            // An overzoom that produced no data is reported as an IOException failure.
            if (tile == null) {
                Result.failure(IOException("Failed to get tile"))
            } else {
                Result.success(tile)
            }
        } else {
            // Passes the unconverted tile to the superclass, which builds its request through
            // createRequest.
            super.download(tile)
        }
    }

    /**
     * Builds a plain request with default options for one tile and time.
     */
    override fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest {
        val url = createTileUrl(tile, time)
        val options = HttpRequestOptions(url)
        return HttpRequest(options, workDispatcher, engine)
    }

    private fun createTileUrl(tile: Tile, time: DataTime?) = buildString {
        append(tileEndpoint)
        append("&x=").append(tile.x)
        append("&y=").append(tile.y)
        append("&lod=").append(tile.z)

        // A time of any other DataTime type leaves the URL without time parameters.
        if (time is DataTimeInstant) {
            addTime(time)
        }
    }

    // this mimics a WMTS url and is used for offline functionality
    private fun createTemplates(time: DataTimeInstant) =
        listOf(buildString {
            append(tileEndpoint)
            append("&x={x}&y={y}&lod={z}")
            addTime(time)
        })

    /**
     * A runtime adds rt before t, for example "&rt=1000&t=4600" for runtime 1000 and instant 4600
     * ms; forecast-only times add t alone.
     */
    private fun StringBuilder.addTime(time: DataTimeInstant) {
        val runtime = time.runtime

        if (runtime == null) {
            append("&t=").append(time.instant.toEpochMilliseconds())
        } else {
            append("&rt=").append(runtime.toEpochMilliseconds())
                .append("&t=").append(time.instant.toEpochMilliseconds())
        }
    }

    /**
     * Removes the "&apiKey=" parameter with the key so the key does not appear in logs.
     */
    override fun createLoggingData(url: String): String {
        return "source: SunGridSource, productKey: $productKey, url: ${url.replace("&apiKey=$apiKey", "")}"
    }

    /**
     * Uses the same closest-time match as findDataTime; null when there is no sequence or no
     * match.
     */
    override fun findTileset(time: Instant): Tileset? {
        return currentSequence?.findClosest(time).let {
            if (it == null) return@let null

            createTileset(it as DataTimeInstant)
        }
    }

    /**
     * Builds a WMTS-style tileset for one time with the current zoom range and world bounds.
     */
    private fun createTileset(dataTime: DataTimeInstant): Tileset {
        return Tileset(
            zoomRange = zoomRange,
            urlTemplates = createTemplates(dataTime),
            tileSize = tileSize,
            maximumBounds = maximumBounds,
            time = dataTime
        )
    }

    /**
     * Each time found in the range gets one unit covering all requested zooms. Zooms are adjusted
     * and deduplicated first; with a range of 0..13, levels 14 and 15 both become 13, so that
     * level appears only once.
     */
    @ExperimentalPangeaApi
    override fun calculateOfflineUnits(
        bounds: GeoBounds,
        zoomLevels: List<Int>,
        times: ComparableRange<Instant>
    ): List<OfflineUnit> {
        return currentSequence?.findTimesFor(times)?.let { timesFound ->
            zoomLevels.mapTo(HashSet()) { getAdjustedZoomLevel(it) }.toList().let { distinctZooms ->
                timesFound.map {
                    createTileset(it as DataTimeInstant)
                }.map {
                    TiledOfflineUnit(it, distinctZooms, bounds)
                }
            }
        } ?: emptyList()
    }

    /**
     * Serializes this Sun grid source into a `SunGridSourceOptions`.
     */
    @ExperimentalPangeaApi
    fun toOptions(): SunGridSourceOptions = SunGridSourceOptions().apply {
        endpoint = this@SunGridSource.endpoint
        slideSequence = this@SunGridSource.slideSequence
        pollingRate = this@SunGridSource.pollingRate
        tileLimit = this@SunGridSource.tileLimit
        validity = this@SunGridSource.validity
        stencil = this@SunGridSource.stencil
        id = this@SunGridSource.id
        tileSize = this@SunGridSource.tileSize
        filter = this@SunGridSource.filter
        units = this@SunGridSource.units
    }

    /**
     * The superclass is activated before the poller resumes, and deactivate reverses that order.
     */
    override fun activate() {
        super.activate()
        poller.activate()
    }

    override fun deactivate() {
        poller.deactivate()
        super.deactivate()
    }

    /**
     * The temporal is completed and the stale subscription is released before the poller and the
     * superclass are torn down.
     */
    override fun dispose() {
        temporal.complete()
        disposables.dispose()
        poller.dispose()
        super.dispose()
    }

    companion object {
        /**
         * Base URL for the info and tile requests when no endpoint is given.
         */
        const val DEFAULT_ENDPOINT = "https://api.tiler.example/v2/tiler"
        /**
         * The default number of zoom levels allowed above the native level.
         */
        const val NATIVE_ZOOM_MAX_OFFSET = 6

        /**
         * Hard upper bound for zoom ranges derived from metadata and the fallback native level.
         */
        private const val MAXIMUM_ZOOM_LEVEL = 13

        /**
         * Case-insensitive: the key must contain both words, in any order and any case.
         */
        private fun String.isCombinedRadar() = contains("radar", ignoreCase = true) && contains("combined", ignoreCase = true)
    }
}
