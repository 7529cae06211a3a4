package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DecodingException
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.PackedPixelAlignment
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
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpResult
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.HttpPoller
import com.weather.pangea.source.HttpTiledSourceSupportStrategy
import com.weather.pangea.source.Poller
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.TiledSourceSupport
import com.weather.pangea.source.Tileset
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext

private const val DEFAULT_TILE_LIMIT = 20

/**
 * A time that is not DataTimeInstant returns the template unchanged. If runtime is null, {rt}
 * stays literal text.
 */
private fun String.replaceTime(time: DataTime?): String {
    val instant = time as? DataTimeInstant ?: return this
    val out = this.replace("{t}", instant.instant.toEpochMilliseconds().toString())
    return instant.runtime?.let { out.replace("{rt}", it.toEpochMilliseconds().toString()) } ?: out
}

/**
 * Source for fetching SUN-packed grids.
 *
 * Connects to the SUN packed grid endpoint to retrieve [DataTile]s of [SunPackedData].
 *
 * The endpoint requires the additional request parameter `products`, which this source
 * makes out of the [productKey]. The key must be made up of the product number and the
 * variable id joined by a `:`, e.g. `956456835:nowCastComposite`.
 *
 * The properties [pollingRate] and [tileLimit] can be changed at any time.
 *
 * @param productKey Product key made up of two parts joined by a `:`,
 * e.g. `956456835:nowCastComposite`. See [productKey]
 * @param apiKey The user's SUN API key.
 * @param httpClient The http client used by this source.
 * @param endpoint The packed grid SUN endpoint. This should probably be left as the default value.
 * See [SunPackedSource.DEFAULT_ENDPOINT]
 * @param slideSequence If true this source will move the [currentSequence] to the active sequence
 * when it becomes available. See [slideSequence]
 * @param pollingRate Optional rate for polling for new sequences. See [pollingRate]
 * @param tileLimit Optional maximum concurrent tile downloads. See [tileLimit]
 * @param validity Optional validity length, defaults to [Validity.INFINITE_FORWARD]
 * @param coroutineContext Optional context for scheduling work.
 * @param units Optional units, taken from the product metadata when not provided. See [units]
 * @param id Optional id for this source. See [Source.id]
 */
@ExperimentalPangeaApi
public class SunPackedSource(
  public val productKey: String,
  private val apiKey: String,
  private val httpClient: HttpClient,
  endpoint: String = DEFAULT_ENDPOINT,
  slideSequence: Boolean = true,
  pollingRate: TimeSpan = TimeSpan(minutes = 1),
  tileLimit: Int = 20,
  validity: Validity = Validity.INFINITE_FORWARD,
  coroutineContext: CoroutineContext = Dispatchers.Main,
  units: Any? = null,
  id: String = nextId("sun-packed-source"),
  earliestValidity: Validity? = null,
  latestValidity: Validity? = null,
  private val temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
    slideSequence, validity,
    earliestValidity, latestValidity
  ),
  filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
) : TiledPackedSource(id), Tiled, SlidingTemporal by temporal {

  /**
   * Leaves earliestValidity and latestValidity null.
   */
  public constructor(
    productKey: String,
    apiKey: String,
    httpClient: HttpClient,
    endpoint: String = DEFAULT_ENDPOINT,
    slideSequence: Boolean = true,
    pollingRate: TimeSpan = TimeSpan(minutes = 1),
    tileLimit: Int = 20,
    validity: Validity = Validity.INFINITE_FORWARD,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    units: Any? = null,
    id: String = nextId("sun-packed-source"),
    temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(slideSequence, validity),
    filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
  ) : this(
    productKey, apiKey, httpClient, endpoint, slideSequence, pollingRate, tileLimit, validity,
    coroutineContext, units, id, null, null, temporal, filter
  )

  public constructor(
    productKey: String,
    apiKey: String,
    httpClient: HttpClient
  ) : this(productKey, apiKey, httpClient, id = nextId("sun-packed-source"))

  /**
   * A null polling rate falls back to one minute and a null id gets a generated one.
   */
  public constructor(
    productKey: String,
    apiKey: String,
    httpClient: HttpClient,
    options: SunPackedSourceOptions
  ) : this(
    productKey, apiKey, httpClient,
    endpoint = options.endpoint,
    slideSequence = options.slideSequence,
    pollingRate = options.pollingRate ?: TimeSpan(minutes = 1),
    tileLimit = options.tileLimit,
    validity = options.validity,
    coroutineContext = options.coroutineContext,
    units = options.units,
    id = options.id ?: nextId("sun-packed-source"),
    earliestValidity = options.earliestValidity,
    latestValidity = options.latestValidity,
    filter = options.filter
  )

  public companion object {
    public const val DEFAULT_ENDPOINT: String = "https://api.weather.com/v2/tiler"

    public const val RADAR_COMBINED_VARIABLE_ID: String = "virtualRadarCombined"

    private const val TAG = "SunPackedSource"

    // Case-insensitive, and both words may appear anywhere in the key, e.g. "123:PackedRadar"
    // matches.
    private fun isPackedRadar(productKey: String): Boolean {
      return productKey.contains("packed", true) && productKey.contains("radar", true)
    }
  }

  /**
   * SupervisorJob keeps one failed child from cancelling the other work. The scope is cancelled in
   * dispose.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + coroutineContext)
  private val disposables: CompositeDisposable = CompositeDisposable()

  /**
   * Axis of the source.
   */
  public override var axis: SunPackedAxis = SunPackedAxis.PRODUCT
    private set

  /**
   * Alignment of the PackedData.
   */
  private var alignment: PackedPixelAlignment = PackedPixelAlignment.INTERLEAVED

  /**
   * [IntRange] of supported zoom levels for this source.
   *
   * This will be updated once metadata has been fetched.
   */
  public override var zoomRange: IntRange = 0..Int.MAX_VALUE
    private set

  /**
   * Units associated with this source.
   *
   * If no units were provided, they are taken from the product metadata.
   */
  public override var units: Any? = units
    private set

  /**
   * [SunPackedProduct]s available in this data source.
   *
   * If the units are `dBZ|pptype` or the [productKey] names a packed radar product then a
   * virtual combined product will also be included.
   *
   * ### Virtual radar combined product
   * ```
   * SunPackedProduct(id = "${productKey.productNumber}:$RADAR_COMBINED_VARIABLE_ID", ...). {
   *   packedFormat: SunPackedFormat(bits = all.sumOf(SunPackedProduct::packedFormat::bits)
   * }
   * ```
   */
  public var products: List<SunPackedProduct> = emptyList()
    private set

  private var packedTimesMap: Map<TimeSequence, List<Instant>> = emptyMap()

  /**
   * Maximum bounds of the data, always [GeoBounds.WORLD].
   */
  public override val maximumBounds: GeoBounds = GeoBounds.WORLD

  private var dataUrl: String = ""

  private var bytesPerPixel: Int = 4

  /**
   * Until metadata arrives this is one byte per pixel of a 512x512 tile, i.e. 262,144.
   */
  private var bytesPerTime: Int = tileSize.width.toInt() * tileSize.height.toInt()

  private val support: TiledSourceSupport<SunPackedData> =
    TiledSourceSupport<SunPackedData>(
      scope = scope,
      tileScheme = tileScheme,
      tileLimit = tileLimit,
      strategy = object : HttpTiledSourceSupportStrategy<SunPackedData>(
        failedSource,
        TAG,
        this::requestTile,
        { SunPackedData(ByteArray(0)) },
        this::createLoggingData
      ) {
        override fun findDataTime(requestTime: Instant): DataTime? = this@SunPackedSource.findDataTime(requestTime)
        override fun calculateTiles(
          bounds: GeoBounds,
          zoomLevel: Int,
          dataTime: DataTime?,
          tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<SunPackedData>) -> List<DataTile<SunPackedData>>)?
        ): List<DataTile<SunPackedData>> = this@SunPackedSource.calculateTiles(bounds, zoomLevel, dataTime, tileProvider)
      }
    )

  /**
   * Whether the [productKey] names a packed radar product.
   */
  private val isRadar: Boolean = isPackedRadar(productKey)

  /**
   * Product number, the first part of the [productKey].
   */
  internal val productNumber: String
  private var metaUrl: String

  private val poller: HttpPoller<SunPackedProductDto>

  init {
    val parts = productKey.split(':')
    // Keys without a ':' or with more than one are rejected at construction with
    // IllegalArgumentException.
    require(parts.size == 2) {
      "Invalid productKey, $productKey. Key should be made up of two parts joined by a ':'"
    }
    productNumber = parts[0]
    val variableId = parts[1]
    metaUrl = "$endpoint/packed/info?products=$productNumber&apiKey=$apiKey&meta=true"
    temporal.filter = filter

    poller = HttpPoller<SunPackedProductDto>(
      id,
      "Failed to retrieve product info for $productKey",
      pollingRate,
      scope,
      failedSource,
      suspend {
        val options = HttpRequestOptions(metaUrl)
        // Each poll must see fresh metadata rather than a cached response.
        options.skipCache()
        val request = HttpRequest(options, httpClient.workDispatcher, httpClient.engine)
        request.executeForString {
          val dimensions = getSunGridInfoDecoder().decodeFromString(SunPackedDimensions.serializer(), it)
          // getValue throws when the response lacks this product number or variable id.
          dimensions.layers.getValue(productNumber).getValue(variableId)
        }
      },
      this::processProductInfo
    )

    // Clear the sequences once the metadata is stale
    disposables += poller.becameStale.subscribe {
      // Only fires a change when clearing actually removed sequences.
      if (temporal.updateSequences(emptyList())) {
        changedSource.trigger(Unit)
      }
    }
    poller.start()
  }

  /**
   * The rate this source polls for new product metadata.
   *
   * New sequences specified in metadata will be automatically added to this source.
   *
   * Defaults to 1 minute.
   */
  public var pollingRate: TimeSpan by poller::pollingRate

  /**
   * Event source triggered when the polling rate changes.
   */
  public val pollingRateChanged: EventSource<TimeSpan> by poller::pollingRateChanged

  /**
   * Metadata [Poller] that provides status and values for this source's configuration.
   */
  public val metaPoller: Poller get() = poller

  /**
   * [Size] in pixels of tiles provided.
   */
  public override val tileSize: Size get() = Tile.SIZE_512

  /**
   * Tile scheme to use when requesting tiles.
   *
   * Defaults to [TileScheme.WMTS].
   */
  public override val tileScheme: TileScheme get() = TileScheme.WMTS

  /**
   * The currently active [TimeSequence].
   *
   * May be the latest (depending on the [validity]) or a custom sequence.
   *
   * This will update asynchronously when new [TimeSequence]s are parsed from the endpoint metadata.
   */
  public override var currentSequence: TimeSequence?
    get() = temporal.currentSequence
    set(value) {
      // Setting the same sequence again fires no change event.
      if (value != temporal.currentSequence) {
        temporal.currentSequence = value
        changedSource.trigger(Unit)
      }
    }

  /**
   * The active packed times if [axis] is [SunPackedAxis.TIME] else, returns empty list.
   */
  public val packedTimes: List<Instant> get() = currentSequence?.let { findPackedTimes(it) } ?: emptyList()

  /**
   * [DataTime] filter. Useful for restricting requests to known available [DataTime]s.
   *
   * When changed this source will trigger [changedSource] as the hydrated [TimeSequence]s
   * must be recalculated.
   *
   * Defaults to [Source.unfiltered]
   */
  public override var filter: (List<DataTime>) -> List<DataTime>
    get() = temporal.filter
    set(value) {
      // Only fires when updateFilter reports that the hydrated sequences changed.
      if (temporal.updateFilter(value)) {
        changedSource.trigger(Unit)
      }
    }

  /**
   * Event source triggered when the [tileLimit] changes.
   */
  public val tileLimitChanged: EventSource<Int> by support::tileLimitChanged

  /**
   * Controls the maximum number of simultaneous tile downloads allowed.
   *
   * Settings this to 0 or lower may stall or halt all downloads.
   *
   * Muting this to a lower number will not cancel or halt any requests.
   *
   * Defaults to 20.
   */
  public var tileLimit: Int by support::tileLimit

  /**
   * Number of tiles currently held by this source.
   */
  public val tileCount: Int get() = support.tileCount

  /**
   * Find a [SunPackedProduct] in [products] by [productKey].
   */
  public override fun findProduct(productKey: String): SunPackedProduct? {
    return products.firstOrNull { it.productKey == productKey }
  }

  /**
   * Find a list of [Instant] by [TimeSequence].
   */
  public fun findPackedTimes(sequence: TimeSequence): List<Instant>? {
    // Only time-axis products fill this map, so other sequences return null.
    return packedTimesMap[sequence]
  }

  internal fun processProductInfo(gridProduct: SunPackedProductDto): Boolean {
    gridProduct.meta?.apply { processMetadata(this, gridProduct.translateUnits()) }
    // Axis is read after processMetadata, so a response carrying metadata decides its own branch.
    val sequences = if (axis == SunPackedAxis.TIME) {
      try {
        val packedSequencesAndTimes = gridProduct.dimensions.calculatePackedTimeSequence(validity)
        packedTimesMap = packedSequencesAndTimes.toMap().mapValues { (_, times) -> times.filterNotNull() }
        packedSequencesAndTimes.map { (t, _) -> t }
      } catch (e: IllegalArgumentException) {
        failedSource.trigger(e)
        return false
      }
    } else {
      gridProduct.dimensions.calculateTimeSequences(validity)
    }
    val sequenceChanged = temporal.updateSequences(sequences)
    // Ready is marked on every successful poll. The modified time and change event happen only
    // when the sequences differ.
    markReady()
    if (sequenceChanged) {
      metaLastModified = currentTime
      changedSource.trigger(Unit)
    }
    return true
  }


  /**
   * The time when the sequences last changed, or null if they have not been updated yet.
   */
  public var metaLastModified: Instant? = null
    private set

  private fun processMetadata(metadata: SunPackedMetadata, units: Any?) {
    bytesPerPixel = metadata.bytesPerPixel
    zoomRange = metadata.tileset.zoomRange(0, Int.MAX_VALUE, null)
    dataUrl = metadata.dataHref
      .replace("{apiKey}", apiKey)
      .replace("{lod}", "{z}")

    // Unknown pack types are logged and handled as standard interleaved products rather than
    // failing the poll.
    val (axis, alignment) = when (metadata.packedProductType) {
      "standard" -> SunPackedAxis.PRODUCT to PackedPixelAlignment.INTERLEAVED
      "timestack" -> SunPackedAxis.TIME to PackedPixelAlignment.STACKED
      "timepack" -> SunPackedAxis.TIME to PackedPixelAlignment.INTERLEAVED
      else -> {
        Logger.warn(TAG) { "Got unknown packedProductType ${metadata.packedProductType}" }
        SunPackedAxis.PRODUCT to PackedPixelAlignment.INTERLEAVED
      }
    }

    this.alignment = alignment
    this.axis = axis

    if (axis == SunPackedAxis.TIME) {
      // Time-axis products carry their time in {t} instead of {rt}.
      dataUrl = dataUrl.replace("{rt}", "{t}")
    }

    // Units are settled once. Constructor units win, then the translated product units, then the
    // metadata attributes.
    this.units = this.units ?: (units ?: metadata.attributes?.getUnits())

    val bitCount = metadata.packFormat.sumOf { it.bits }

    val (bitsPerTime, bytesPerTime) = when (alignment) {
      PackedPixelAlignment.INTERLEAVED -> bitCount to (metadata.bytesPerPixel * 8)
      // For STACKED data a time slice holds one bit field per pixel for every product, so with
      // 512x512 tiles and 12 packed bits bitsPerTime is 512*12*512 = 3,145,728. The local pair
      // shadows the field and is what goes into each SunPackedFormat.
      PackedPixelAlignment.STACKED -> ((tileSize.width.toInt() * bitCount * tileSize.height.toInt()) to bitCount)
    }

    // The field is always derived from bitsPerTime, rounded up to whole bytes: 12 interleaved bits
    // give 2 bytes, and the stacked example above gives 393,216 bytes.
    this.bytesPerTime = ceil(bitsPerTime.toDouble() / 8).toInt()

    var bitOffset = 0
    products = metadata.packFormat.map { format ->
      val productKey = format.id
      // The parameter here, not the property, decides whether per-product attributes are used.
      val units = units ?: metadata.productAttributes[format.id]?.translateUnits()

      val packedFormat = com.weather.pangea.data.SunPackedFormat(
        metadata.bytesPerPixel, bitOffset, format.bits, format.offset,
        format.scale, format.nanValue, bitsPerTime, bytesPerTime, alignment
      )
      // Offsets accumulate in packFormat order, so formats of 7 and 5 bits start at bits 0 and 7.
      bitOffset += format.bits

      SunPackedProduct(
        productKey = productKey,
        packedFormat = packedFormat,
        units = units
      )
    }

    // Checks the translated units passed in, not the property.
    if (units == "dBZ|pptype" || isRadar) addRadarCombinedProduct()

    // The poll lambda reads metaUrl on every run, so after the first metadata is handled later
    // polls no longer ask for it.
    metaUrl = metaUrl.removeSuffix("&meta=true")
  }

  /**
   * Add an additional product that is a combined product.
   *
   * This will have a bit count equal to the total bit counts of all products.
   *
   * ### Virtual radar combined product
   * ```
   * SunPackedProduct(id = "${productKey.productNumber}:$RADAR_COMBINED_VARIABLE_ID", ...).copy {
   *   packedFormat: SunPackedFormat(bits = all.sumOf(SunPackedProduct::packedFormat::bits)
   * }
   * ```
   */
  private fun addRadarCombinedProduct() {
    val first = products.firstOrNull() ?: return
    val totalBitCount = products.sumOf { it.packedFormat.bits }
    // The first product is relabelled as dBZ. The combined product starts from the first format at
    // bit offset 0 and spans the total bits, so 7 and 5 bits give one 12-bit field. It is appended
    // last. An empty product list is left unchanged.
    products = listOf(first.copy(units = RadarUnit.DBZ)) + products.drop(1) + SunPackedProduct(
      productKey = "$productNumber:$RADAR_COMBINED_VARIABLE_ID",
      packedFormat = first.packedFormat.copy(bits = totalBitCount),
      units = RadarUnit.PACKED,
      elevation = first.elevation
    )
  }

  /**
   * Initiate a fetch for all tiles that intersect the [bounds] at [zoomLevel] for
   * the [currentSequence].
   *
   * If there is no [currentSequence] this fetch will be a no-op.
   *
   * @param bounds [GeoBounds] containing the geographic bounds
   * @param zoomLevel The tiler zoom level
   * @param options Fetch options; the time defaults to [currentTime]
   * @param callback Optional method triggered when the fetch state changes
   */
  public fun fetch(
    bounds: GeoBounds,
    zoomLevel: Int,
    options: SunPackedFetchOptions = SunPackedFetchOptions(),
    callback: (FetchProgress<List<DataTile<SunPackedData>>>) -> Unit = {}
  ): FetchProgress<List<DataTile<SunPackedData>>>? {
    return support.fetch(
      bounds, zoomLevel, options.time ?: currentTime, options.blend, options.preload,
      options.token, options.tileProvider, callback
    )
  }

  /**
   * Initiate a fetch for the tiles covering [bounds] at zoom level [scale], at
   * [TiledPackedFetchOptions.atTime] or else the current time; a preload when
   * [TiledPackedFetchOptions.includeInvalidTiles] is set.
   */
  public override fun fetch(
    bounds: GeoBounds,
    scale: Int,
    options: TiledPackedFetchOptions,
    callback: (FetchProgress<List<DataTile<SunPackedData>>>) -> Unit
  ): FetchProgress<List<DataTile<SunPackedData>>>? {
    return support.fetch(
      bounds, scale, options.atTime ?: currentTime, options.blend, options.includeInvalidTiles,
      options.token, options.tileProvider, callback
    )
  }

  /**
   * Initiate a fetch for [DataTile]s [tiles].
   *
   * If there is no [currentSequence] this fetch will be a no-op.
   *
   * @param tiles Set of tiles to be fetched.
   * @param options Fetch options
   * @param callback Method triggered when the fetch state changes
   */
  public fun fetch(
    tiles: List<DataTile<SunPackedData>>,
    options: SunPackedFetchOptions = SunPackedFetchOptions(),
    callback: (FetchProgress<List<DataTile<SunPackedData>>>) -> Unit
  ): FetchProgress<List<DataTile<SunPackedData>>>? {
    return support.fetch(tiles, options.blend, options.preload, options.token, callback)
  }

  internal suspend fun requestTile(tile: DataTile<SunPackedData>): Pair<String, HttpResult<SunPackedData>> {
    // Read once before the request suspends, so the size check and the decoded data use the same
    // list even if a poll replaces the sequences meanwhile.
    val packedTimes = packedTimes
    val request = createRequest(httpClient, tile, tile.time)
    return request.settings.url to request.executeForBytes {
      val requiredSize = when (alignment) {
        // Interleaved tiles are one pixel record per pixel, so 512x512 at 4 bytes per pixel needs
        // 1,048,576 bytes.
        PackedPixelAlignment.INTERLEAVED -> (tile.size.width * tile.size.height * bytesPerPixel).toInt()
        // A stacked tile must hold exactly one slice per packed time, so 3 times at 393,216 bytes
        // need 1,179,648 bytes. With no packed times the size is 0 and any non-empty body is
        // rejected.
        PackedPixelAlignment.STACKED -> packedTimes.size * bytesPerTime
      }
      if (it.size != requiredSize) {
        throw DecodingException("Unable to decode $tile into a PackedData. Invalid size: ${it.size}, expected: $requiredSize")
      }
      SunPackedData(it, packedTimes)
    }
  }

  private fun createRequest(httpClient: HttpClient, tile: Tile, time: DataTime?): HttpRequest {
    val url = createTileUrl(tile, time)
    return HttpRequest(HttpRequestOptions(url), httpClient.workDispatcher, httpClient.engine)
  }

  override fun findTileset(time: Instant): Tileset? {
    // Sequences here are expected to hold DataTimeInstant values; any other DataTime kind makes
    // the cast throw.
    val dataTime = currentSequence?.findClosest(time) as DataTimeInstant? ?: return null
    return createTileset(dataTime)
  }

  private fun createTileset(dataTime: DataTimeInstant): Tileset {
    return Tileset(
      zoomRange = zoomRange,
      urlTemplates = listOf(dataUrl.replaceTime(dataTime)),
      tileSize = tileSize,
      maximumBounds = maximumBounds,
      time = dataTime
    )
  }

  /**
   * Create a tile url for the given [tile] and [time].
   */
  private fun createTileUrl(tile: Tile, time: DataTime?): String = dataUrl
    .replace("{x}", tile.x.toString())
    .replace("{y}", tile.y.toString())
    .replace("{z}", tile.z.toString())
    .replaceTime(time)

  /**
   * Find the closest [DataTime] for the requested [requestTime].
   */
  internal fun findDataTime(requestTime: Instant): DataTime? = currentSequence?.findClosest(requestTime)

  internal fun calculateTiles(
    bounds: GeoBounds,
    zoomLevel: Int,
    dataTime: DataTime?,
    tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<SunPackedData>) -> List<DataTile<SunPackedData>>)?
  ): List<DataTile<SunPackedData>> {
    // Without a time there are no tiles, which is what makes fetch a no-op when there is no
    // current sequence.
    if (dataTime == null) return emptyList()

    // Zoom is clamped to the metadata range, lowered by one and floored at 0. Zoom 5 with range
    // 0..4 gives 3, and zoom 0 gives 0.
    val tileBoundsZoom = (zoomLevel.coerceAtMost(zoomRange.last) - 1).coerceAtLeast(0)

    val block: (Int, Int, Int, Size) -> DataTile<SunPackedData> = { x: Int, y: Int, z: Int, size: Size ->
      DataTile(
        x = x, y = y, z = z, size = size, time = dataTime,
        state = TileState.LOADING
      )
    }

    // A caller-supplied tile provider replaces the default Mercator tiling.
    return tileProvider?.invoke(bounds, tileBoundsZoom, zoomRange, tileSize, tileScheme, block)
      ?: MercatorProjection.calculateTiles(bounds, tileBoundsZoom, tileSize.width.toInt(), factory = block)
  }

  /**
   * Create a logging representation of a tiler request for the given [url], without the api key.
   */
  internal fun createLoggingData(url: String): String =
    "source: SunPackedSource, productKey: $productKey, url: ${url.replace("&apiKey=$apiKey", "")}"

  override suspend fun download(url: String): Result<DataBuffer> {
    val request = HttpRequest(HttpRequestOptions(url), httpClient.workDispatcher, httpClient.engine)
    val result = request.executeForDataBuffer { it }
    val reason = "download tile, ${createLoggingData(url)}"
    // Client errors fall back to an empty buffer
    if (result is HttpFailure && result.isClientError) {
      val buffer: DataBuffer? = DataBuffer(0)
      if (buffer != null) {
        Logger.warn(TAG) { "Failed to $reason" }
        return Result.success(buffer)
      }
      Logger.warn(TAG) { "Unable to create default value for $reason" }
    }
    return result.toResult(reason)
  }

  @Deprecated(message = "Use download with options")
  override suspend fun download(tile: DataTile<*>): Result<DataBuffer> {
    // The tile is converted to this source's scheme before its coordinates are put into the URL.
    val request = createRequest(httpClient, tile.changeScheme(tileScheme), tile.time)
    val result = request.executeForDataBuffer { it }
    val logging = createLoggingData(request.settings.url)
    val reason = "download tile, $logging"
    // Client errors fall back to an empty buffer
    if (result is HttpFailure && result.isClientError) {
      val buffer: DataBuffer? = DataBuffer(0)
      if (buffer != null) {
        Logger.warn(TAG) { "Failed to $reason" }
        return Result.success(buffer)
      }
      Logger.warn(TAG) { "Unable to create default value for $reason" }
    }
    return result.toResult(reason)
  }

  public override fun activate() {
    super.activate()
    // The poller starts after the base source is active and, in deactivate, stops before it,
    // keeping the two symmetric.
    poller.activate()
  }

  public override fun deactivate() {
    poller.deactivate()
    super.deactivate()
  }

  /**
   * Subscriptions and the poller are stopped before the scope is cancelled and tile support
   * completed.
   */
  override fun dispose() {
    temporal.complete()
    disposables.dispose()
    poller.dispose()
    scope.cancel()
    support.complete()
    super.dispose()
  }
}
