/*
 * Keeps a vector product up to date by polling a product info endpoint, turning the times it
 * reports into time sequences, and building tile and feature-detail URLs from templates in the
 * response. The poller calls processProductInfo with each decoded response. A response that
 * carries metadata runs processMetadata, which sets validity, pyramid, coverage and the URL
 * templates. Then updateSequences rebuilds the time-to-token map and hands the sequences to the
 * sliding temporal. findTileset and tile requests read that map and featuresUrl, so they only work
 * after a response has been processed. Feature details are fetched in the source's own coroutine
 * scope, and dispose stops the poller, cancels that scope and completes the temporal.
 */
package com.weather.pangea.source.vector

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.data.JsonException
import com.weather.pangea.data.SimpleSlidingTemporal
import com.weather.pangea.data.SlidingTemporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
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
import com.weather.pangea.source.HttpPoller
import com.weather.pangea.source.Poller
import com.weather.pangea.source.PyramidPolicy
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.feature.SunFeatureProduct
import com.weather.pangea.source.feature.SunFeatureProductInfo
import com.weather.pangea.source.feature.SunFeatureProductMetadata
import com.weather.pangea.source.feature.sunFeatureInfoDecoder
import com.weather.pangea.source.sunTimeString
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.ranges.IntRange

/**
 * Returns a [TimeMapKey] representation of the source [DataTime] used internally to represent the time of the vector tile
 */
fun DataTime.toKey(): TimeMapKey = when (this) {
  is DataTimeInstant -> TimeMapKey(instant, runtime, iteration)
  is DataTimeRange -> TimeMapKey(range, runtime, iteration)
}

/**
 * A source for the Sun Vector Tile API.
 *
 *
 * [productKey] the product key to use
 * [apiKey] the API Key to use
 * [httpClient] the HTTP client to use
 * [pollingRate] the rate for polling the metadata endpoint. Defaults to one minute.
 * [endpoint] the endpoint to use.
 * [zoomRange] the zoom range for the associated source
 * [validity] the validity
 * [slideSequence] whether to slide the sequence if the sequence that is being slid to is shorter than the
 *  current sequence. Defaults to true.
 * [id] the id for the source
 * [coroutineContext] the coroutine context
 *
 */
class SunVectorSource internal constructor(
        val productKey: String,
        private val apiKey: String,
        httpClient: HttpClient,
        pollingRate: TimeSpan = TimeSpan(minutes = 1),
        endpoint: String = "https://api.weather.com/v2/vector-api",
        zoomRange: IntRange? = null,
        validity: Validity? = null,
        slideSequence: Boolean = true,
        id: String = nextId("sun-vector-source"),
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
) : AbstractTiledVectorSource(httpClient, id), SlidingTemporal by temporal {

    /**
     * Passes null earliest and latest validity; the default temporal here is built without those
     * bounds.
     */
    constructor(
            productKey: String,
            apiKey: String,
            httpClient: HttpClient,
            pollingRate: TimeSpan = TimeSpan(minutes = 1),
            endpoint: String = "https://api.weather.com/v2/vector-api",
            zoomRange: IntRange? = null,
            validity: Validity? = null,
            slideSequence: Boolean = true,
            id: String = nextId("sun-vector-source"),
            coroutineContext: CoroutineContext = Dispatchers.Main,
            temporal: SimpleSlidingTemporal = SimpleSlidingTemporal(
                slideSequence,
                validity ?: Validity.INFINITE_FORWARD
            ),
            filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
    ) : this(productKey, apiKey, httpClient,
            pollingRate, endpoint, zoomRange, validity, slideSequence, id, coroutineContext, null, null, temporal, filter)

    /**
     * Create a new [SunVectorSource]
     *
     * [productKey] the product key to use
     * [apiKey] the API Key to use
     * [httpClient] the HTTP client to use
     * [options] the optional settings
     */
    constructor(
            productKey: String,
            apiKey: String,
            httpClient: HttpClient,
            options: SunVectorSourceOptions
    ) : this(
            productKey, apiKey, httpClient,
            options.pollingRate ?: TimeSpan(minutes = 1),
            options.endpoint ?: "https://api.weather.com/v2/vector-api",
            options.zoomRange,
            options.validity,
            options.slideSequence,
            options.id ?: nextId("sun-vector-source"),
            options.coroutineContext,
            options.earliestValidity,
            options.latestValidity,
            filter = options.filter)

    /**
     * Create a new [SunVectorSource] with default values for all optional parameters.
     *
     * [productKey] the product key to use
     * [apiKey] the API Key to use
     * [httpClient] the HTTP client to use
     */
    constructor(
            productKey: String,
            apiKey: String,
            httpClient: HttpClient
    ) : this(
            productKey, apiKey, httpClient, id = nextId("sun-vector-source"))

    /**
     * The first poll asks for metadata; processMetadata removes the flag, so later polls fetch
     * only the times.
     */
    private var metaUrl = "$endpoint/products/$productKey/info?apiKey=$apiKey&meta=true"
    /**
     * Set only by processMetadata; reading it before that throws
     * UninitializedPropertyAccessException, which is why tile URLs need a processed response
     * first.
     */
    private lateinit var featuresUrl: String
    /**
     * Stays null until metadata arrives; fetchDetails reads null as "not ready".
     */
    private var featureDetailsUrl: String? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; the whole scope
     * is cancelled in dispose.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private val poller = HttpPoller(
            id,
            "Failed to retrieve product info for $productKey",
            pollingRate,
            scope,
            failedSource,
            {
                // metaUrl is read on every poll, so the URL without the meta flag is used once
                // metadata has been processed.
                HttpRequest(HttpRequestOptions(metaUrl), httpClient.workDispatcher, httpClient.engine)
                        .executeForString { sunFeatureInfoDecoder.decodeFromString(SunFeatureProductInfo.serializer(), it) }
            },
            ::processProductInfo)
    private val disposables = CompositeDisposable()
    /**
     * Changes only when processProductInfo sees a change.
     */
    var metaLastModified: Instant? = null
        private set
    /**
     * Maps each reported time to the token the API expects in tile URLs; the whole map is replaced
     * on each update.
     */
    private var timeTokenMap: Map<TimeMapKey, String> = mapOf()
    /**
     * A validity given at construction always wins over the product's default validity.
     */
    private val validityOverride: Validity? = validity
    override var maximumBounds: GeoBounds = GeoBounds.WORLD
        private set
    var coverage: List<GeoBounds> = listOf()
        private set
    override val zoomRange: IntRange?
        get() = pyramidPolicy.zoomRange

    val metaPoller: Poller
        get() = poller

    override var filter : (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(value) {
            // Fires changedSource only when the temporal reports that the filter actually changed.
            if (temporal.updateFilter(value)) {
                changedSource.trigger(Unit)
            }
        }

    /**
     * Starts from the zoom range passed to the constructor; processMetadata replaces the policy
     * with the product's pyramid.
     */
    private val pyramidPolicy = PyramidPolicy(null, zoomRange)

    init {
        temporal.filter = filter
        // When the poller reports its data as stale, the sequences are cleared so no outdated
        // times are offered.
        disposables += poller.becameStale.subscribe {
            if (temporal.updateSequences(listOf())) {
                changedSource.trigger(Unit)
            }
        }
        // Polling starts as soon as the source is built.
        poller.start()
    }

    /**
     * The rate for polling the metadata endpoint.
     */
    var pollingRate: TimeSpan
        get() = poller.pollingRate
        set(value) {
            poller.pollingRate = value
        }

    val pollingRateChanged: EventSource<TimeSpan>
        get() = poller.pollingRateChanged

    override var currentSequence: TimeSequence?
        get() = temporal.currentSequence
        set(value) {
            // Assigning the same sequence again fires no change event.
            if (value != temporal.currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }


    override fun createLoggingData(url: String): String {
        // Removes the "&apiKey=<key>" part before the URL is logged.
        return "source: $TAG, productKey: $productKey, url: ${url.replace("&apiKey=$apiKey", "")}"
    }

    /**
     * Tries to parse the result of the initial product info request.
     * [sunProductInfo] the response from the initial product info request.
     *
     * Return false if failed to process the product info message, true otherwise.
     */
    private fun processProductInfo(sunProductInfo: SunFeatureProductInfo) : Boolean {
        // get the data for the product
        val sunProduct = sunProductInfo.products[productKey]

        // A response without this product fires a failure event and reports failure to the poller.
        if (sunProduct == null) {
            val message = "$productKey not in list of products, " + sunProductInfo.products.keys
            logWarn { message }

            failedSource.trigger(JsonException(message))
            return false
        }

        val meta = sunProduct.meta
        // The first accepted response must carry metadata, because the URL templates and bounds
        // come only from it; after that, responses without metadata only update the times.
        if (meta == null && !isReady) {
            val message = "Initial request for info for $productKey did not include metadata"
            failedSource.trigger(JsonException(message))
            logWarn { message }
            return false
        }

        // The non-short-circuit or makes updateSequences run even on the first response, where
        // changed is already true because the source is not yet ready.
        val changed: Boolean = if (meta != null) {
            processMetadata(meta, sunProductInfo)

            !isReady or updateSequences(sunProduct)
        } else {
            !isReady or updateSequences(sunProduct)
        }

        // Called after processing, so a later response with no metadata is accepted.
        markReady()
        if (changed) {
            metaLastModified = currentTime
            changedSource.trigger(Unit)
        }

        return true
    }

    private fun processMetadata(meta: SunFeatureProductMetadata, sunProductInfo: SunFeatureProductInfo) {
        // Example: with no validity passed to the constructor, the product's default validity is
        // used.
        temporal.validity = validityOverride ?: meta.defaultValidity
        pyramidPolicy.changePolicy(meta.pyramid)
        maximumBounds = maximumBounds
        coverage = meta.coverage
        // One coverage box becomes the maximum bounds; zero boxes or several fall back to the
        // whole world.
        maximumBounds = meta.coverage.singleOrNull() ?: GeoBounds.WORLD
        // Drops the meta flag so the next poll does not ask for metadata again.
        metaUrl = metaUrl.replace("&meta=true", "")
        // The template has no scheme, so "https:" is added in front. {lod} becomes {z} so
        // createTileUrl can fill the zoom level. {time} is left in place for createTileTemplate,
        // and only the first subdomain is used.
        featuresUrl = "https:" + sunProductInfo.featuresUrl
                .replace("{subdomain}", sunProductInfo.subdomains.first())
                .replace("{apiKey}", apiKey)
                .replace("{productKey}", productKey)
                .replace("{lod}", "{z}") + "&format=mvt"
        // {featureKey} and {validTime} are left in the URL for fetchDetails to fill.
        featureDetailsUrl = "https:" + sunProductInfo.detailsUrl
                .replace("{subdomain}", sunProductInfo.subdomains.first())
                .replace("{apiKey}", apiKey)
                .replace("{productKey}", productKey)
    }

    private fun updateSequences(
        sunProduct: SunFeatureProduct
    ): Boolean {
        // Keys are built with the same validity as the sequences below, so a time found in a
        // sequence matches a key here.
        timeTokenMap = sunProduct.time.map {
            it.build(validity).toKey() to it.timeString
        }.toMap()

        // Update the sequences
        val timeTuples = sunProduct.time.map { time -> time.build(validity) }
        // Times are grouped by runtime. Each sequence is sorted newest first, and the sequences
        // are ordered newest runtime first. For example, (r1,t1), (r1,t2), (r2,t3) gives two
        // sequences.
        val grouped = timeTuples.groupBy { it.runtime }
        val timeSequences = grouped.map { (runtime, time) ->
            TimeSequence(runtime, time.sortedDescending())
        }.sortedByDescending { it.runtime }

        // True only when the temporal's sequences changed.
        return temporal.updateSequences(timeSequences)
    }

    /**
     * Finds the best reference to the data contained by the source, given an instant.
     *
     * [time] the instant for which data should be found
     */
    override fun findTileset(time: Instant): Tileset? {
        // Null when there is no current sequence or it has no time close to the requested one.
        val sequence = currentSequence
        val dataTime = sequence?.findClosest(time)
        return if (dataTime == null) null else {
            // Falls back to the default zoom range when the pyramid gives none.
            Tileset(zoomRange ?: Source.DEFAULT_ZOOM_RANGE, listOf(createTileTemplate(dataTime)), maximumBounds = maximumBounds, time = dataTime)
        }
    }

    override fun HttpClient.createRequest(tile: Tile, time: DataTime?): HttpRequest {
        val options = HttpRequestOptions(createTileUrl(tile, time))
        return HttpRequest(options, workDispatcher, engine)
    }

    private fun createTileUrl(tile: Tile, time: DataTime?): String {
        // A null time throws.
        if (time == null) {
            // Tile URLs need a time token, so a request without a time cannot be built.
            throw IllegalArgumentException("Unable to create tile URL without time")
        }

        return createTileTemplate(time)
                .replace("{x}", tile.x.toString())
                .replace("{y}", tile.y.toString())
                .replace("{z}", tile.z.toString())
    }

    private fun createTileTemplate(dataTime: DataTime): String {
        // getValue throws when the time is not among the last reported times.
        val timeString = timeTokenMap.getValue(dataTime.toKey())
        return featuresUrl.replace("{time}", timeString)
    }

    /**
     * Fetches the details of a feature.
     * [feature] the feature to fetch details
     * [callback] callback that provide details when ready.
     */
    fun fetchDetails(feature: Feature, callback: (Map<String, Any?>?) -> Unit): Disposable {
        // The local copy lets the null check below smart-cast the mutable field.
        val featureDetailsUrl = featureDetailsUrl

        if (featureDetailsUrl == null) {
            logWarn { "Source not ready to download the details of feature $feature, source: $TAG, productKey: $productKey" }
            callback.invoke(null)
            return EmptyDisposable
        }

        // A feature with no time string cannot fill {validTime}, so the callback gets null.
        val feature2DetailsKey = feature.sunTimeString

        if (feature2DetailsKey == null) {
            logWarn { "Feature time not found in map for feature $feature, source: $TAG, productKey: $productKey" }
            callback.invoke(null)
            return EmptyDisposable
        }

        val url = featureDetailsUrl
                .replace("{featureKey}", feature.id)
                .replace("{validTime}", feature2DetailsKey)

        // The callback runs on the scope's context, which is the main dispatcher unless another
        // context was given.
        val job = scope.launch {
            val request = HttpRequest(HttpRequestOptions(url), httpClient.workDispatcher, httpClient.engine)
            // Requested at high priority. Each failure branch logs a warning and passes null to
            // the callback.
            when(val result = request.executeForString(Priority.HIGH) { parseJsonMap(it) }) {
                is HttpSuccess -> {
                    // Forward the feature details to the callback
                    callback.invoke(result.result)
                }
                is HttpIoFailure -> {
                    logWarn {
                        "Failed to download details of feature, $feature, ${createLoggingData(url)}, ${result.failure.message}"
                    }
                    callback.invoke(null)
                }
                is HttpInvalidResponse -> {
                    logWarn(result.failure) {
                        "Failed to download details of feature, $feature, ${createLoggingData(url)}"
                    }
                    callback.invoke(null)
                }
                is HttpFailure -> {
                    logWarn {
                        val exception = result.toException("Failed to download details of feature, $feature, ${createLoggingData(url)}")
                        exception.message ?: ""
                    }
                    callback.invoke(null)
                }
            }
        }

        // Disposing cancels the job; if that happens before the request finishes, the callback may
        // never be called.
        return SimpleDisposable {
            job.cancel()
        }
    }

    /**
     * Suspending call to fetch details that will resume once ready.
     *
     * [feature] the feature to fetch details
     */
    suspend fun awaitFetchDetails(feature: Feature): Map<String, Any?>? = suspendCancellableCoroutine { cont ->
        // Disposing the source cancels the waiting coroutine.
        val handle = scope.coroutineContext[Job]?.invokeOnCompletion { cont.cancel(it) }
        // Once the result arrives, the completion handler is removed and the waiting coroutine
        // resumes with the details or null.
        val d = fetchDetails(feature) { feature -> handle?.dispose(); cont.resume(feature)}
        // Cancelling the waiting coroutine cancels the fetch and removes the completion handler.
        cont.invokeOnCancellation { d.dispose(); handle?.dispose() }
    }

    override fun activate() {
        super.activate()
        // The poller is started after the base class activates and stopped before it deactivates,
        // the reverse order.
        poller.activate()
    }

    override fun deactivate() {
        poller.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        // The poller stops first, then subscriptions, then the scope with any pending detail
        // fetches, and the temporal is completed before the base class is disposed.
        poller.dispose()
        disposables.dispose()
        scope.cancel()
        temporal.complete()
        super.dispose()
    }

    /**
     * Writes a warning to every configured log writer; the message is only built when warnings are logged.
     */
    private inline fun logWarn(throwable: Throwable? = null, message: () -> String) {
        val severity = Severity.Warn
        // The message lambda is only evaluated when warnings pass the configured minimum severity.
        if (PangeaLogConfig.minSeverity <= severity) {
            val text = message()
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, text, tag, throwable)
            }
        }
    }

    private companion object {
        private const val TAG = "SunVectorSource"
    }
}
