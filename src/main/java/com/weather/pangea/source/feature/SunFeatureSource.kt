package com.weather.pangea.source.feature

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureOptions
import com.weather.pangea.data.JsonException
import com.weather.pangea.data.SimpleSlidingTemporal
import com.weather.pangea.data.SlidingTemporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.data.parseGeoJson
import com.weather.pangea.data.parseJsonMap
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.network.Priority
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.HttpPoller
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.Offlineable
import com.weather.pangea.source.Poller
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.internal.TemporalTiledFeatureSourceSupport
import com.weather.pangea.source.sunTimeString
import com.weather.pangea.source.vector.TimeMapKey
import com.weather.pangea.source.vector.toKey
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Instant

/**
 * Feature product source for the Sun vector endpoints.
 *
 * @param productKey the sun product to request.
 * @param apiKey the api key to request with
 * @param httpClient the client used to make requests to the endpoint.
 * @param tileLimit maximum number of tiles to retain in the source.
 * @param pollingRate rate to poll product metadata from the source.
 * @param declutterEnabled whether decluttered features are requested.
 * @param validityPrecision
 * The amount of time to keep around data cached against a specific valid time
 * when sliding between valid times in a sequence.
 * @param endpoint the base endpoint to call.
 * @param keyZoomLevels the key zoom levels to use instead of the calculated ones.
 * @param zoomRange the zoom range to use instead of the calculated one.
 * @param validity the validity to use instead of the product's default validity.
 * @param slideSequence whether the sequence slides.
 * @param id the identifier of the source
 * @param coroutineContext [CoroutineScope.coroutineContext] for more information
 * @param earliestValidity the earliest validity of the sequences.
 * @param latestValidity the latest validity of the sequences.
 * @param temporal the temporal holding the sequences of the source.
 * @param filter the filter applied to the times of the source.
 */
class SunFeatureSource(
    val productKey: String,
    val apiKey: String,
    private val httpClient: HttpClient,
    tileLimit: Int = 100,
    pollingRate: TimeSpan = TimeSpan(0, 0, 1),
    declutterEnabled: Boolean = true,
    validityPrecision: TimeSpan = TimeSpan(0, 0, 1),
    val endpoint: String = DEFAULT_ENDPOINT,
    keyZoomLevels: List<Int>? = null,
    zoomRange: IntRange? = null,
    validity: Validity? = null,
    slideSequence: Boolean = true,
    id: String = nextId("sun-feature-source"),
    coroutineContext: CoroutineContext = Dispatchers.Main,
    earliestValidity: Validity? = null,
    latestValidity: Validity? = null,
    private val temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
        slideSequence,
        validity ?: Validity.INFINITE_FORWARD,
        earliestValidity,
        latestValidity
    ),
    filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
) : FeatureSource(id), SlidingTemporal by temporal, Offlineable {

    companion object {
        private const val TAG = "SunFeatureSource"

        const val DEFAULT_ENDPOINT = "https://api.weather.com/v2/vector-api"

        /** Sun property key for the feature expiration time. */
        const val EXPIRE_PROPERTY_KEY = "expireTimeUTC"
    }

    /**
     * Null option values fall back to the same defaults as the primary constructor.
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        options: SunFeatureSourceOptions
    ) : this(
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
        tileLimit = options.tileLimit ?: 100,
        pollingRate = options.pollingRate ?: TimeSpan(0, 0, 1),
        declutterEnabled = options.declutterEnabled ?: true,
        validityPrecision = options.validityPrecision ?: TimeSpan(0, 0, 1),
        endpoint = options.endpoint ?: DEFAULT_ENDPOINT,
        keyZoomLevels = options.keyZoomLevels,
        zoomRange = options.zoomRange,
        validity = options.validity,
        slideSequence = options.slideSequence,
        id = options.id ?: nextId("sun-feature-source"),
        coroutineContext = options.coroutineContext,
        earliestValidity = options.earliestValidity,
        latestValidity = options.latestValidity,
        filter = options.filter
    )

    /**
     * Construct a new [SunFeatureSource] without an earliest or latest validity.
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        tileLimit: Int = 100,
        pollingRate: TimeSpan = TimeSpan(0, 0, 1),
        declutterEnabled: Boolean = true,
        validityPrecision: TimeSpan = TimeSpan(0, 0, 1),
        endpoint: String = DEFAULT_ENDPOINT,
        keyZoomLevels: List<Int>? = null,
        zoomRange: IntRange? = null,
        validity: Validity? = null,
        slideSequence: Boolean = true,
        id: String = nextId("sun-feature-source"),
        coroutineContext: CoroutineContext = Dispatchers.Main,
        temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
            slideSequence,
            validity ?: Validity.INFINITE_FORWARD
        ),
        filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
    ) : this(
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
        tileLimit = tileLimit,
        pollingRate = pollingRate,
        declutterEnabled = declutterEnabled,
        validityPrecision = validityPrecision,
        endpoint = endpoint,
        keyZoomLevels = keyZoomLevels,
        zoomRange = zoomRange,
        validity = validity,
        slideSequence = slideSequence,
        id = id,
        coroutineContext = coroutineContext,
        latestValidity = null,
        temporal = temporal,
        filter = filter
    )

    /**
     * Construct a new [SunFeatureSource] with the default configuration.
     *
     * @param productKey the key of the product to request.
     * @param apiKey the api key to make requests with.
     * @param httpClient the client used to make http requests.
     */
    constructor(
        productKey: String,
        apiKey: String,
        httpClient: HttpClient
    ) : this(
        productKey,
        apiKey,
        httpClient,
        100,
        TimeSpan(0, 0, 1),
        true,
        TimeSpan(0, 0, 1),
        DEFAULT_ENDPOINT,
        null,
        null,
        null,
        true,
        nextId("sun-feature-source"),
        Dispatchers.Main
    )

    /**
     * SupervisorJob keeps one failing child (a tile download or a details request) from cancelling
     * the scope and its siblings. The whole scope is cancelled only in dispose.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + coroutineContext)

    private val sourceSupport = TemporalTiledFeatureSourceSupport(
        declutterEnabled,
        validityPrecision,
        keyZoomLevels,
        zoomRange,
        tileLimit,
        temporal,
        validity,
        Tile.SIZE_512,
        scope,
        ::downloadTile
    )

    /** Composite of disposables used to bind and dispose subscriptions to other events */
    private val disposables = CompositeDisposable()

    /**
     * Manual zoom range override set in the initializer.
     * For use with [toOptions].
     */
    private val zoomRangeOverride = zoomRange

    private var metaUrl: String
    /**
     * This templated url still holds {x}, {y}, {lod} and {time}. createDataUrl and
     * calculateOfflineUnits fill them in.
     */
    private lateinit var featuresUrl: String  // templated url
    /**
     * This stays null until the first metadata is processed. fetchDetails reports not ready while
     * it is null.
     */
    private var featureDetailsUrl: String? = null

    private var timeTokenMap: Map<TimeMapKey, String> = emptyMap()

    /** Timestamp source was last changed at */
    var metaLastModified: Instant? = null
        private set

    /**
     * Manual validity override set in the initializer.
     * For use with [toOptions].
     */
    private val validityOverride = validity

    /**
     * Manual zoom level override set in the initializer.
     * For use with [toOptions].
     */
    private val keyZoomLevelsOverride = keyZoomLevels

    /**
     * The request lambda reads metaUrl on every poll, so dropping "&meta=true" in processMetadata
     * affects every later poll.
     */
    private val poller = HttpPoller(
        id,
        "Failed to retrieve product info for $productKey",
        pollingRate,
        scope,
        failedSource,
        {
            HttpRequest(HttpRequestOptions(metaUrl), httpClient.workDispatcher, httpClient.engine)
                .executeForString {
                    sunFeatureInfoDecoder.decodeFromString<SunFeatureProductInfo>(it)
                }
        },
        ::processProductInfo
    )

    /**
     * List of bounds of tiles covered by the product, may be empty
     * if the server did not provide a coverage list.
     */
    val coverage: List<GeoBounds>
        get() {
            return sourceSupport.coverage
        }

    /**
     * metaUrl must be assigned before poller.start(), because the poller's request lambda reads
     * it. The filter is also set before any sequences arrive.
     */
    init {
        this.temporal.filter = filter

        metaUrl = "$endpoint/products/$productKey/info?apiKey=$apiKey&meta=true"

        // When polling goes stale, the sequences are cleared. changed fires only if there were
        // sequences to clear.
        disposables += poller.becameStale.subscribe {
            if (temporal.updateSequences(emptyList())) {
                changedSource.trigger(Unit)
            }
        }

        poller.start()
    }

    /**
     * Inline, so the message lambda is not built or evaluated unless Warn is enabled.
     */
    private inline fun logWarning(throwable: Throwable? = null, message: () -> String) {
        val severity = Severity.Warn
        if (PangeaLogConfig.minSeverity <= severity) {
            val text = message()
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, text, tag, throwable)
            }
        }
    }

    private fun processMetadata(meta: SunFeatureProductMetadata, sunProductInfo: SunFeatureProductInfo) {
        // A validity given to the constructor always wins over the product default.
        temporal.validity = validityOverride ?: meta.defaultValidity
        sourceSupport.timeMode = meta.timeMode
        // Feature expiry is enabled only when the product lists the expireTimeUTC property.
        sourceSupport.featureExpiringEnabled = EXPIRE_PROPERTY_KEY in meta.properties
        sourceSupport.changePyramidPolicy(meta.pyramid)
        sourceSupport.coverage = meta.coverage

        // Later polls no longer request the metadata.
        metaUrl = metaUrl.replace("&meta=true", "")

        // The server template gets an "https:" prefix, so it is expected to start with "//". Only
        // the first subdomain is used, and first() throws on an empty list. The declutter flag is
        // appended as "true" or "false".
        featuresUrl = "https:" +
            sunProductInfo.featuresUrl
                .replace("{subdomain}", sunProductInfo.subdomains.first())
                .replace("{apiKey}", apiKey)
                .replace("{productKey}", productKey) +
            "&tile-size=512&declutter=$declutterEnabled"

        // {featureKey} and {validTime} are left in place for fetchDetails to fill per feature.
        featureDetailsUrl = "https:" +
            sunProductInfo.detailsUrl
                .replace("{subdomain}", sunProductInfo.subdomains.first())
                .replace("{apiKey}", apiKey)
                .replace("{productKey}", productKey)
    }

    private fun updateSequences(sunProduct: SunFeatureProduct): Boolean {
        // Keys are built with the current validity, so processMetadata must set temporal.validity
        // first; processProductInfo keeps that order. For duplicate keys, associate keeps the last
        // time string. The map is replaced on each poll, so times dropped by the server stop
        // resolving to urls.
        timeTokenMap = sunProduct.time.associate { it.build(validity).toKey() to it.timeString }

        // Example: times with runtimes R1, R1, R2 (R2 newer) give two sequences, [R2] then [R1].
        // Each sequence holds its times newest first.
        val sequences = sunProduct.time.map { it.build(validity) }
            .groupBy { it.runtime }
            .map { (runtime, times) -> TimeSequence(runtime, times.sortedDescending()) }
            .sortedByDescending { it.runtime }

        val hasChanged = temporal.updateSequences(sequences)
        if (hasChanged) {
            // The tile cache is pruned of unused times only when the sequences actually changed.
            sourceSupport.cleanupUnusedTimesFromCache()
        }
        return hasChanged
    }

    private fun processProductInfo(sunProductInfo: SunFeatureProductInfo): Boolean {
        // When the product is missing, failedSource fires and nothing is updated. Returning false
        // reports the poll as unsuccessful to the poller.
        val product = sunProductInfo.products[productKey]
        if (product == null) {
            val errorMsg = "$productKey not in list of products, ${sunProductInfo.products.keys}"
            logWarning { errorMsg }
            failedSource.trigger(JsonException(errorMsg))
            return false
        }

        val metadata = product.meta
        // Only the first request asks for metadata (meta=true), and featuresUrl, featureDetailsUrl
        // and timeMode come from it. Later polls may omit metadata and keep the earlier values.
        if (metadata == null && !isReady) {
            val errorMsg = "Initial request for info for $productKey did not include metadata"
            failedSource.trigger(JsonException(errorMsg))
            logWarning { errorMsg }
            return false
        }

        // A poll without metadata is validated against the time mode from the last metadata.
        val timeMode = metadata?.timeMode ?: sourceSupport.timeMode
        val error = validateProduct(product, timeMode)
        if (error != null) {
            failedSource.trigger(JsonException(error))
            logWarning { error }
            return false
        }

        if (metadata != null) {
            processMetadata(metadata, sunProductInfo)
        }
        // The non-short-circuit `or` makes updateSequences and removeExpiredFromCache run even on
        // the first response, when !isReady is already true. isReady is read here, before
        // markReady below.
        val hasChanged = !isReady or
            updateSequences(product) or
            sourceSupport.removeExpiredFromCache()

        markReady()
        if (hasChanged) {
            metaLastModified = currentTime
            changedSource.trigger(Unit)
        }

        return true
    }

    private fun validateProduct(sunProduct: SunFeatureProduct, timeMode: FeatureTimeMode): String? {
        // TIMED and MIXED products must not carry range times, and RANGED products must not carry
        // instant times. The first offending entry is reported.
        val invalidProxy = sunProduct.time.firstOrNull {
            when (timeMode) {
                FeatureTimeMode.TIMED, FeatureTimeMode.MIXED ->
                    it is SunFeatureDataTimeRangeProxy
                FeatureTimeMode.RANGED -> it is SunFeatureDataTimeInstantProxy
            }
        }
        return if (invalidProxy != null) {
            "Invalid info for product, $productKey, ${invalidProxy.timeString} in " +
                "${sunProduct.time.joinToString { it.timeString }} is not valid for timeMode, " +
                "$timeMode"
        } else {
            null
        }
    }

    /**
     * This first removes the "&apiKey=..." query parameter, then masks any other occurrence of the
     * key.
     */
    private fun createLoggingData(url: String): String {
        return "source: SunFeatureSource, productKey: $productKey, " +
            "url: ${removeApiKey(url.replace("&apiKey=$apiKey", ""))}"
    }

    /**
     * Every occurrence of the api key is replaced, not just the first.
     */
    private fun removeApiKey(text: String) = text.replace(apiKey, "xxxx")

    override val added: EventSource<Set<Feature>>
        get() = sourceSupport.added

    override val removed: EventSource<Set<Feature>>
        get() = sourceSupport.removed

    override val featureCount: Int
        get() = sourceSupport.featureCount

    /**
     * Get the current number of tiles in the cache.
     *
     * Use to debug cache behavior.
     */
    val tileCount: Int
        get() = sourceSupport.tileCount

    /**
     * changed fires only when the sequence really differs from the current one.
     */
    override var currentSequence: TimeSequence?
        get() = temporal.currentSequence
        set(value) {
            if (value != currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }

    override var filter: (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(filter) {
            // changed fires only when updateFilter reports that the filtered times changed.
            if (temporal.updateFilter(filter)) {
                changedSource.trigger(Unit)
            }
        }

    /**
     * The key zoom levels in use.
     * Note: this value may be calculated from the pyramid policy provided
     * by the server.
     */
    val keyZoomLevels: List<Int>
        get() = sourceSupport.keyZoomLevels

    override val zoomRange: IntRange
        get() = sourceSupport.zoomRange

    /** Metadata endpoint poller for the product this source consumes. */
    val metaPoller: Poller by ::poller

    /**
     * Rate to poll product metadata from the source.
     */
    var pollingRate: TimeSpan by poller::pollingRate

    val pollingRateChanged: EventSource<TimeSpan>
        get() = poller.pollingRateChanged

    val tileLimitChanged: EventSource<Int>
        get() = sourceSupport.tileLimitChanged

    var tileLimit: Int by sourceSupport::tileLimit

    /**
     * Whether the source requests decluttered features.
     */
    val declutterEnabled: Boolean by sourceSupport::declutterEnabled

    /**
     * The amount of time to keep around data cached against a specific valid time
     * when sliding between valid times in a sequence.
     */
    val validityPrecision: TimeSpan by sourceSupport::validityPrecision

    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? {
        return sourceSupport.fetch(bounds, zoomLevel, time, options, callback)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun downloadTile(
        tile: DataTile<Set<Feature>>,
        addOptions: (FeatureOptions, Map<String, Any?>, Map<String, Any?>) -> Boolean
    ): Set<Feature>? {
        // With no time token for this tile's time (not in the latest poll), no request is made and
        // null is returned.
        val url = createDataUrl(tile.time!!, tile) ?: return null
        val result = HttpRequest(HttpRequestOptions(url), httpClient.workDispatcher, httpClient.engine)
            .executeStreaming { stream ->
                parseGeoJson(stream, { !isActive }, addOptions)
            }

        val features: Set<Feature> = when (result) {
            is HttpSuccess -> result.result
            is HttpInvalidResponse -> {
                logWarning(result.failure) {
                    "Failed to download tile, $tile, for $productKey, url: ${removeApiKey(url)}"
                }

                failedSource.trigger(result.failure)
                return null
            }
            is HttpIoFailure -> {
                logWarning {
                    "Failed to download tile, $tile, for $productKey, " +
                        "url: ${removeApiKey(url)}, cause: ${result.failure.message}"
                }

                failedSource.trigger(result.failure)
                return null
            }
            is HttpFailure -> {
                val exception = result.toException(
                    "Failed to download tile for $productKey, url: ${removeApiKey(url)}"
                )
                logWarning { exception.message!! }
                failedSource.trigger(exception)

                // failedSource has already fired for both client and server errors. Only the
                // returned value differs.
                if (result.isClientError) {
                    // Client errors produce an empty tile instead of a failed one.
                    return emptySet()
                } else {
                    return null
                }
            }
        }

        return features
    }

    /**
     * Convert a time into an appropriate url.
     *
     * @return the url or `null` if invalid time.
     */
    private fun createDataUrl(time: DataTime, tile: Tile): String? {
        val timeToken = timeTokenMap[time.toKey()]
            ?: return null

        return featuresUrl.replace("{x}", tile.x.toString())
            .replace("{y}", tile.y.toString())
            .replace("{lod}", (tile.z + 1).toString())
            .replace("{time}", timeToken)
    }

    /**
     * Get the offline units required to store offline data for the provided [bounds] and
     * [zoomLevels] at the provided [times] from this source.
     *
     * **Note:** If this source is not ready, an empty list will be returned.
     * Listen to [changed] to handle awaiting the source being ready.
     */
    @ExperimentalPangeaApi
    override fun calculateOfflineUnits(
        bounds: GeoBounds,
        zoomLevels: List<Int>,
        times: ComparableRange<Instant>
    ): List<OfflineUnit> {
        // featuresUrl is lateinit and is set only while processing the first metadata, which
        // happens before markReady. This guard keeps it from being read uninitialized.
        if (!isReady) return emptyList()

        // Replace lod with z for an x, y, z path and remove the tile size
        val xyzUrl = featuresUrl
            .replace("{lod}", "{z}")
            .replace("&tile-size=512", "")
        return sourceSupport.calculateOfflineUnits(bounds, zoomLevels, times) { time ->
            timeTokenMap[time.toKey()]?.let {
                xyzUrl.replace("{time}", it)
            }
        }
    }

    /**
     * Make a request to download the detailed information for a [feature].
     *
     * @param feature the feature to download the details for.
     * @param callback the callback to receive the result of the request, if successful
     * the result will have a mapping of detail key to value or `null` on failure.
     *
     * @return a disposable to cancel the request before completion if needed.
     */
    fun fetchDetails(
        feature: Feature,
        callback: (Map<String, Any>?) -> Unit
    ): Disposable {
        val detailsUrl = featureDetailsUrl
        if (detailsUrl == null) {
            logWarning {
                "Source not ready to download the details of feature $feature, " +
                    "source: SunFeatureSource, productKey: $productKey"
            }
            callback(null)
            return EmptyDisposable
        }
        // Without the feature's sun time string there is no value for {validTime}.
        val featureTime = feature.sunTimeString
        if (featureTime == null) {
            logWarning {
                "Feature time not found in map for feature $feature, " +
                    "source: SunFeatureSource, productKey: $productKey"
            }
            callback(null)
            return EmptyDisposable
        }

        val url = detailsUrl
            .replace("{featureKey}", feature.id)
            .replace("{validTime}", featureTime)

        // The callback runs in the source scope's context, Dispatchers.Main by default. Unlike
        // tile downloads, a failure here gives the callback null and never triggers failedSource.
        val job = scope.launch {
            val result = HttpRequest(HttpRequestOptions(url), httpClient.workDispatcher, httpClient.engine)
                .executeForString(Priority.HIGH) { parseJsonMap(it) }
            // Detail values are never null, so the parsed map is read as non-null values.
            @Suppress("UNCHECKED_CAST")
            val value: Map<String, Any>? = when (result) {
                is HttpSuccess -> result.result as Map<String, Any>
                is HttpInvalidResponse -> {
                    logWarning(result.failure) {
                        "Failed to download details of feature, $feature, " +
                            createLoggingData(url)
                    }

                    null
                }
                is HttpIoFailure -> {
                    logWarning {
                        "Failed to download details of feature, $feature, " +
                            createLoggingData(url) +
                            ", ${result.failure.message}"
                    }
                    null
                }
                is HttpFailure -> {
                    logWarning {
                        result.toException(
                            "Failed to download details of feature, $feature, " +
                                createLoggingData(url)
                        ).message ?: ""
                    }
                    null
                }
            }

            callback(value)
        }

        return SimpleDisposable { job.cancel() }
    }

    /**
     * Request the details for the provided [feature].
     *
     * @param feature the feature to download the details for.
     *
     * @return a mapping of detail key to value or `null` on failure.
     */
    suspend fun awaitFetchDetails(feature: Feature): Map<String, Any>? =
        suspendCancellableCoroutine { continuation ->
            // Disposing the source cancels the waiting coroutine.
            val handle = scope.coroutineContext[Job]?.invokeOnCompletion { continuation.cancel(it) }
            val disposable = fetchDetails(feature) {
                handle?.dispose()
                continuation.resume(it)
            }
            // Cancelling the awaiting coroutine cancels the launched request through its
            // disposable.
            continuation.invokeOnCancellation { disposable.dispose(); handle?.dispose() }
        }

    /**
     * Convert the current configuration of the source to options.
     */
    @ExperimentalPangeaApi
    fun toOptions(): SunFeatureSourceOptions {
        // Only the constructor overrides are exported for validity, keyZoomLevels and zoomRange. A
        // source built from these options recalculates those values from server metadata rather
        // than freezing them.
        return SunFeatureSourceOptions().apply {
            id = this@SunFeatureSource.id
            tileLimit = this@SunFeatureSource.tileLimit
            pollingRate = this@SunFeatureSource.pollingRate
            declutterEnabled = this@SunFeatureSource.declutterEnabled
            validityPrecision = this@SunFeatureSource.validityPrecision
            validity = validityOverride
            keyZoomLevels = keyZoomLevelsOverride
            slideSequence = this@SunFeatureSource.slideSequence
            endpoint = this@SunFeatureSource.endpoint
            filter = this@SunFeatureSource.filter
            zoomRange = zoomRangeOverride
        }
    }

    override val earliestValidity: Validity?
        get() = temporal.earliestValidity

    override val latestValidity: Validity?
        get() = temporal.latestValidity

    override val sequences: List<TimeSequence>
        get() = temporal.sequences

    override var slideSequence: Boolean
        get() = temporal.slideSequence
        set(isSliding) { temporal.slideSequence = isSliding }

    override val slideSequenceChanged: EventSource<Boolean>
        get() = temporal.slideSequenceChanged

    /**
     * Activation runs the base class first, then resumes polling. deactivate stops polling first,
     * the reverse order.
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
     * The poller and subscriptions are torn down before the scope is cancelled, then the temporal
     * and cache support are completed before the base class disposes.
     */
    override fun dispose() {
        poller.dispose()
        disposables.dispose()
        scope.cancel()
        temporal.complete()
        sourceSupport.complete()
        super.dispose()
    }
}
