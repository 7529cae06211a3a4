/*
 * Polls a radar service for the volume list of one site and turns each complete volume into a time
 * in a single `TimeSequence` through a shared `SimpleSlidingTemporal`. `processRadarVolumes` also
 * records which sweeps offer the chosen product and at which angles. `fetch` picks the time
 * closest to the request, narrows that time's sweeps by angle, and serves them from a
 * `LoadingRadarCache`. On a cache miss, the cache calls `downloadRadar` to get and parse the sweep
 * bytes. Changes to the sequence or the filter are announced through `changedSource`, and a stale
 * poller clears the sequences.
 */
package com.weather.pangea.source.radar

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.data.SimpleSlidingTemporal
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.HttpPoller
import com.weather.pangea.source.LoadingRadarCache
import com.weather.pangea.source.LoadingRadarCacheProgress
import com.weather.pangea.source.Poller
import com.weather.pangea.source.RadarCacheHit
import com.weather.pangea.source.RadarCacheMiss
import com.weather.pangea.source.Source
import com.weather.pangea.source.radar.schema.parseVolumeSection
import com.weather.pangea.source.radar.schema.toRadarSweep
import com.weather.pangea.time.currentTime
import com.weather.pangea.time.TimeSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.datetime.Instant
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

// Fields of the volume list that these classes don't declare are skipped instead of failing.
private val sunRadarVolumesDecoder = Json { ignoreUnknownKeys = true }

/**
 * Fetches radar volumes and sweeps for a single radar site, see
 * [SunRadarSourceOptions] for more parameters.
 */
class SunRadarSource private constructor(
    val siteId: String,
    private val apiKey: String,
    val product: RadarProduct,
    private val httpClient: HttpClient,
    private val endpoint: String,
    id: String,
    filter: (List<DataTime>) -> List<DataTime>,
    pollingRate: TimeSpan,
    cacheLimit: Int,
    coroutineContext: CoroutineContext,

    private val temporal: SimpleSlidingTemporal,
    private val radarSweepParser: (DataTime, Double, ByteArray) -> RadarSweep?,

) : RadarSource(id), Temporal {

    /**
     * Builds the temporal state from the three validity arguments. The default parser turns the
     * downloaded bytes into a volume section and then into a sweep for the given time and angle,
     * and yields null when the section can't be parsed.
     */
    constructor(
        siteId: String,
        apiKey: String,
        product: RadarProduct,
        httpClient: HttpClient,
        endpoint: String = DEFAULT_ENDPOINT,
        id: String = nextId("sun-radar-source"),
        validity: Validity = Validity.INFINITE_FORWARD,
        earliestValidity: Validity? = null,
        latestValidity: Validity? = null,
        filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered(),
        pollingRate: TimeSpan = TimeSpan(minutes = 1),
        cacheLimit: Int = 20,
        coroutineContext: CoroutineContext = Dispatchers.Main,
        radarSweepParser: (DataTime, Double, ByteArray) -> RadarSweep? = { time, angle, bytes ->
            parseVolumeSection(bytes)?.toRadarSweep(time, angle)
        },
    ) : this(
        siteId,
        apiKey,
        product,
        httpClient,
        endpoint,
        id,
        filter,
        pollingRate,
        cacheLimit,
        coroutineContext,
        SimpleSlidingTemporal(false, validity, earliestValidity, latestValidity),
        radarSweepParser,
    )

    /**
     * Uses a generated id when `options.id` is null and a one-minute polling rate when
     * `options.pollingRate` is null; every other setting is taken from the options as given.
     */
    constructor(
        siteId: String,
        apiKey: String,
        product: RadarProduct,
        httpClient: HttpClient,
        options: SunRadarSourceOptions,
    ) : this(
        siteId,
        apiKey,
        product,
        httpClient,
        options.endpoint,
        options.id ?: nextId("sun-radar-source"),
        options.validity,
        options.earliestValidity,
        options.latestValidity,
        options.filter,
        options.pollingRate ?: TimeSpan(minutes = 1),
        options.cacheLimit,
        options.coroutineContext,
        options.radarSweepParser,
    )

    /**
     * Holds the subscriptions made in `init` so that `dispose` can release them together.
     */
    private val disposables = CompositeDisposable()

    private val cacheLimitSource = createEventSource<Int>()
    /**
     * Accepts only positive limits or -1, so assigning 0 or -5 throws `IllegalArgumentException`
     * and the event source is not triggered.
     */
    private val cacheLimitDelegate = cacheLimitSource.event(cacheLimit) {
        require(it > 0 || it == -1) { "$it is invalid cacheLimit" }
    }
    internal val cacheLimitChanged: EventSource<Int> get() = cacheLimitSource
    var cacheLimit by cacheLimitDelegate

    override var currentSequence
        get() = temporal.currentSequence
        set(value) {
            // Assigning the same sequence again is ignored, so listeners hear only real changes.
            if (value != temporal.currentSequence) {
                temporal.currentSequence = value
                changedSource.trigger(Unit)
            }
        }

    /**
     * Both maps are replaced as a whole on each poll; keys are volume times and values hold only
     * sweeps that offer `product`.
     */
    private var sweepDataMap: Map<DataTime, List<SunRadarSweep>> = emptyMap()
    private var sweepAngleMap: Map<DataTime, List<Double>> = emptyMap()
    override val sweepAngles: Map<DataTime, List<Double>> get() = sweepAngleMap

    override var filter: (List<DataTime>) -> List<DataTime>
        get() = temporal.filter
        set(value) {
            // Listeners are notified only when `updateFilter` returns true.
            if (temporal.updateFilter(value)) {
                changedSource.trigger(Unit)
            }
        }

    /**
     * The API key travels as a query parameter; `createLoggingData` removes it before a URL is
     * logged.
     */
    private val volumeUrl: String = "$endpoint/volumes?apiKey=$apiKey&site=$siteId"
    private val sweepUrl: String = "$endpoint/sweep?apiKey=$apiKey&site=$siteId&products=${product.sunName}"
    /**
     * The `SupervisorJob` keeps one failed download or poll from cancelling the scope's other
     * coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    /**
     * Each poll requests `volumeUrl`, decodes the body as a list of volumes, and passes it to
     * `processRadarVolumes`; failures are reported through `failedSource`.
     */
    private val poller = HttpPoller(
        id = id,
        errorMessage = "Failed to retrieve radar volumes for $siteId",
        pollingRate = pollingRate,
        scope = scope,
        failedSource = failedSource,
        request = {
            HttpRequest(HttpRequestOptions(volumeUrl), httpClient.workDispatcher, httpClient.engine)
                .executeForString { json ->
                    sunRadarVolumesDecoder.decodeFromString<List<SunRadarVolume>>(json)
                }
        },
        process = ::processRadarVolumes,
    )

    val metaPoller: Poller get() = poller
    /**
     * Set to the current time only when a poll changes the sequences, not on every poll.
     */
    var metaLastModified: Instant? = null
        private set

    var pollingRate: TimeSpan
        get() = poller.pollingRate
        set(value) {
            poller.pollingRate = value
        }
    val pollingRateChanged: EventSource<TimeSpan> get() = poller.pollingRateChanged

    /**
     * Counts the sweeps currently held by the cache.
     */
    val radarCount get() = cache.cache.size
    /**
     * The cache starts with the constructor's limit and later follows `cacheLimitChanged`;
     * `downloadRadar` loads any sweep it lacks.
     */
    private val cache = LoadingRadarCache(scope, cacheLimit, ::downloadRadar)

    /**
     * This block runs after `cache` is built, so the poller starts only once its processing
     * callback can reach the cache. When the poller turns stale, the sequences are emptied so no
     * outdated times stay selectable.
     */
    init {
        this.filter = filter
        disposables += cacheLimitChanged.subscribe { cache.cacheLimit = it }
        disposables += poller.becameStale.subscribe {
            if (temporal.updateSequences(emptyList())) {
                changedSource.trigger(Unit)
            }
        }
        poller.start()
    }

    /**
     * Always returns true, and calls `markReady` on every successful poll even when nothing
     * changed. For example, a complete volume at 10:00 and an incomplete one at 10:05 give one
     * key, 10:00, with its product-bearing sweeps. If two volumes share a `volumeDateTime`,
     * `associate` keeps the later one.
     */
    private fun processRadarVolumes(radarVolumes: List<SunRadarVolume>): Boolean {
        sweepDataMap = radarVolumes
            .filter { it.status == "complete" }
            .associate { volume ->
                val time = DataTimeInstant(Instant.parse(volume.volumeDateTime), validity)
                val sweeps = volume.sweeps.filter { it.availableProducts.contains(product.sunName) }
                time to sweeps
            }
        // Angles keep the order of the sweeps in the service response.
        sweepAngleMap = sweepDataMap.mapValues { (_, sweep) -> sweep.map { it.angle } }

        // Times are sorted newest first and placed in one sequence with a null first argument.
        val sequences = listOf(TimeSequence(null, sweepDataMap.keys.sortedDescending()))
        val didChange = temporal.updateSequences(sequences)

        markReady()

        if (didChange) {

            // Remove orphaned RadarSweeps from the cache
            val activeSweepTimes = temporal.sequences
                .flatMapTo(HashSet()) { it.times }
            // Drops cached sweeps whose times no longer appear in any sequence.
            cache.cleanupCache(activeSweepTimes)

            metaLastModified = currentTime

            changedSource.trigger(Unit)
        }

        return true
    }

    /**
     * For `.../sweep?apiKey=K&site=S`, logs `.../sweep?site=S`.
     */
    private fun createLoggingData(url: String) =
        "source: $TAG, site: $siteId, url: ${url.replace("apiKey=$apiKey&", "")}"

    /**
     * Returns null without a request when the time is not an instant. Otherwise it asks for sweep
     * `sweepNumber` at the ISO offset timestamp and hands the bytes, time and angle to the parser.
     * Every failure is logged at warning level and yields null.
     */
    private suspend fun downloadRadar(dataTime: DataTime, sweepNumber: Int, sweepAngle: Double): RadarSweep? {
        val sweepTime = (dataTime as? DataTimeInstant)?.instant ?: return null

        val sweepTimeStr = sweepTime.format(DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET)
        val radarDataUrl = "$sweepUrl&volumeDateTime=${sweepTimeStr}&sweep=$sweepNumber"
        val request = HttpRequest(HttpRequestOptions(radarDataUrl), httpClient.workDispatcher, httpClient.engine)

        // `when` takes the first matching branch, so the two specific failure kinds are handled
        // before the general `HttpFailure` branch.
        return when (val result =
            request.executeForBytes { bytes -> radarSweepParser(dataTime, sweepAngle, bytes) }) {
            is HttpSuccess -> result.result
            is HttpInvalidResponse -> {
                // Logging runs only when the configured minimum severity allows warnings; the
                // invalid response's failure is attached to each writer call.
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "Failed to download radar for $sweepTimeStr, ${createLoggingData(radarDataUrl)}"
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, result.failure)
                    }
                }
                null
            }
            is HttpIoFailure -> {
                // For I/O failures, the failure's message is appended to the text and no throwable
                // is attached.
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "Failed to download radar for $sweepTimeStr, ${createLoggingData(radarDataUrl)}" +
                            ", ${result.failure.message}"
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, null)
                    }
                }
                null
            }
            is HttpFailure -> {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    // The log text comes from the exception built from the failure, with an empty
                    // string if that exception has no message.
                    val message = result.toException(
                        "Failed to download radar for $sweepTimeStr, ${createLoggingData(radarDataUrl)}"
                    ).message ?: ""
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, null)
                    }
                }
                null
            }
        }
    }

    /**
     * With no current sequence, `sweepTime` is null and the result has no requests. Angle
     * filtering example: sweeps at 0.5, 1.5 and 2.4 with a requested angle of 1.4 give nothing in
     * exact mode and 1.5 in closest mode.
     */
    override fun fetch(
        options: RadarFetchOptions,
        callback: (FetchProgress<List<RadarSweep>>) -> Unit
    ): FetchProgress<List<RadarSweep>>? {
        // Find the best sweep time
        val sweepTime = currentSequence?.findClosest(options.time ?: currentTime)

        // Find corresponding sweeps for that time
        var sweeps = sweepDataMap[sweepTime] ?: emptyList()

        // Filter down by requested angles
        options.sweepAngles?.let { anglesRequested ->
            if (sweeps.isNotEmpty()) {
                sweeps = anglesRequested
                    .mapNotNull { angle ->
                        if (!options.findClosestAngle) sweeps.find { it.angle == angle }
                        else sweeps.minByOrNull { abs(it.angle - angle) }
                    }
            }
        }
        // Requests for 1.4 and 1.6 in closest mode both resolve to the 1.5 sweep; this keeps only
        // one copy.
        sweeps = sweeps.distinctBy { it.number }

        // Check token
        val token = sweepTime to sweeps
        // A matching token means the caller already holds this time and sweep set, so returning
        // null avoids repeating the work.
        if (options.token == token) {
            return null
        }

        // Sweeps that finish loading after this call collect here. Each one replaces the progress
        // result with the whole list so far, and `callback` runs even when a load yields null.
        val callbackAccumulator = mutableListOf<RadarSweep>()
        lateinit var liveProgress: LoadingRadarCacheProgress
        val scopedCallback: (RadarSweep?) -> Unit = { liveLoadedRadar ->
            liveLoadedRadar?.let {
                callbackAccumulator.add(it)
                liveProgress.result = callbackAccumulator
            }
            callback(liveProgress)
        }

        // Start loading of all sweeps, immediate return of all in cache;
        // a cache hit leaves a null entry in the list of requests
        val cacheHits = mutableListOf<RadarSweep>()
        // Each sweep yields either a cached sweep, stored in `cacheHits` and leaving a null entry,
        // or a pending request.
        val cacheMisses = sweepTime?.let { csTime ->
            sweeps.map { metaData ->
                when (val cacheResult =
                    cache.findRadar(csTime, metaData.number, metaData.angle, scopedCallback)) {
                    is RadarCacheHit -> {
                        cacheHits.add(cacheResult.radarSweep)
                        null
                    }
                    is RadarCacheMiss -> cacheResult.request
                }
            }
        } ?: emptyList()

        // `liveProgress` is assigned here, after all lookups, and `scopedCallback` reads it when
        // it runs.
        liveProgress = LoadingRadarCacheProgress(cacheMisses, token, cacheHits, sweepTime)

        return liveProgress
    }

    /**
     * Copies only these six settings; the earliest and latest validity, coroutine context and
     * parser keep the option defaults.
     */
    @ExperimentalPangeaApi
    fun toOptions() = SunRadarSourceOptions().apply {
        endpoint = this@SunRadarSource.endpoint
        pollingRate = this@SunRadarSource.pollingRate
        cacheLimit = this@SunRadarSource.cacheLimit
        validity = this@SunRadarSource.validity
        id = this@SunRadarSource.id
        filter = this@SunRadarSource.filter
    }

    /**
     * The base class is activated before polling resumes, and `deactivate` stops polling before
     * the base class is deactivated.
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
     * Completes the event sources and releases the cache and subscriptions before stopping the
     * poller, and then the base class.
     */
    override fun dispose() {
        temporal.complete()
        cacheLimitSource.complete()
        cache.dispose()
        disposables.dispose()
        poller.dispose()
        super.dispose()
    }

    companion object {
        /**
         * Added to each log tag after the configured tag.
         */
        private const val TAG = "SunRadarSource"

        const val DEFAULT_ENDPOINT = "https://api.radar-service.example/v2/radar"
    }

    /**
     * All temporal properties below read straight from the shared `SimpleSlidingTemporal`.
     */
    override val earliestValidity: Validity?
        get() = temporal.earliestValidity
    override val latestValidity: Validity?
        get() = temporal.latestValidity
    override val sequences: List<TimeSequence>
        get() = temporal.sequences
    override val validity: Validity
        get() = temporal.validity

}
