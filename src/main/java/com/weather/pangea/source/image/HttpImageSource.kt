package com.weather.pangea.source.image

import com.weather.pangea.core.DecodingException
import com.weather.pangea.core.LogWriter
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Epsg
import com.weather.pangea.data.GeoImage
import com.weather.pangea.data.bitmapFrom
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.LoadingDataProgress
import com.weather.pangea.source.Source

import kotlin.coroutines.CoroutineContext
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.tan

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * An [ImageSource] which has support for fetching its image data from a remote endpoint using HTTP.
 * The HTTP requests supports URLs which contain template variables. The [urlTemplate] supplied to
 * the [HttpImageSource] is formatted with bounds and size values.
 *
 * Templates supported:
 * -- {b}: The [GeoBounds] of the request.
 * -- {w}: The width of the image.
 * -- {h}: The height of the image.
 * -- {s}: One of the subdomains in subdomains.
 *
 * Support for [ImageFetchOptions] is present in the interface, but a very basic fetch token is
 * used in the implementation (a Pair between the Bounds and the Size).
 *
 * @param urlTemplate A formatable URL that resolves to the image data to download.
 * @param httpClient The [HttpClient] responsible for sending outgoing network requests.
 * @param epsg The [Epsg] used to fetch the image data.
 * @param zoomRange The range of zoom to support downloading at.
 * @param requestConfigurer Lambda allowing configuration directly on the request before sending it.
 * @param subdomains The subdomains that can be used as part of a demarcated part of the [urlTemplate].
 * @param id Unique identifier for the image source.
 * @param coroutineContext The [CoroutineContext] used as the starting context for the internal [CoroutineScope].
 */
class HttpImageSource(
    private val urlTemplate: String,
    private val httpClient: HttpClient,
    private val epsg: Epsg = Epsg.EPSG_4326,
    override val zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE,
    private val requestConfigurer: (HttpRequestOptions.() -> Unit) = {},
    private val subdomains: List<String> = emptyList(),
    id: String = nextId("http-image-source"),
    coroutineContext: CoroutineContext = Dispatchers.Main
) : ImageSource(id) {

    // Counts fetches still running; loading is reported complete only when this drops back to
    // zero, not when any single fetch ends.
    private var pendingFetchCount: Int = 0

    // SupervisorJob keeps one failed fetch from cancelling the other fetches running in this
    // scope.
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    init {
        // The source needs no setup before fetching, so it reports ready as soon as it is built.
        markReady()
    }

    constructor(
        urlTemplate: String,
        httpClient: HttpClient
    ): this(
        urlTemplate = urlTemplate,
        httpClient = httpClient,
        epsg = Epsg.EPSG_4326,
        zoomRange = Source.DEFAULT_ZOOM_RANGE,
        requestConfigurer = {},
        subdomains = emptyList(),
        id = nextId("http-image-source")
    )

    constructor(
        urlTemplate: String,
        httpClient: HttpClient,
        options: HttpImageSourceOptions
    ): this(
        urlTemplate = urlTemplate,
        httpClient = httpClient,
        epsg = options.epsg,
        zoomRange = options.zoomRange,
        requestConfigurer = options.requestConfigurer ?: {},
        subdomains = options.subdomains,
        id = options.id ?: nextId("http-image-source"),
        coroutineContext = options.coroutineContext
    )

    override fun fetch(
        bounds: GeoBounds,
        size: Size,
        options: ImageFetchOptions,
        callback: (FetchProgress<Maybe<GeoImage>>) -> Unit
    ): FetchProgress<Maybe<GeoImage>>? {
        val token = bounds to size
        // The caller already holds a fetch for the same bounds and size, so no request is made and
        // the callback is never invoked.
        if (options.token == token) {
            // New fetch not necessary since matching request.
            return null
        }
        markLoadingStarted()
        pendingFetchCount += 1
        // Assigned only after launch returns; the callback is skipped if the coroutine reaches it
        // while this is still null.
        var progress: LoadingDataProgress<GeoImage>? = null
        val deferred = CompletableDeferred<Result<GeoImage>>()
        val job = scope.launch {
            // An undecodable body throws DecodingException inside the decoder instead of yielding
            // a null image.
            val response = httpClient.createRequest(bounds, size).executeForDataBuffer { responseData ->
                bitmapFrom(responseData)?.let { bitmap ->
                    GeoImage(bitmap, bounds, size)
                } ?: throw DecodingException("Unable to decode data into a Bitmap.")
            }
            // Branches match in order: IO and invalid-response failures report their own failure,
            // while any other HttpFailure is wrapped with a message first.
            when (response) {
                is HttpSuccess -> {}
                is HttpIoFailure -> {
                    logDownloadFailure(response.failure)
                    failedSource.trigger(response.failure)
                }
                is HttpInvalidResponse -> {
                    logDownloadFailure(response.failure)
                    failedSource.trigger(response.failure)
                }
                is HttpFailure -> {
                    val wrappedException = response.toException("Failed to download bitmap")
                    failedSource.trigger(wrappedException)
                    logDownloadFailure(wrappedException)
                }
            }
            // Completed before the callback, so the progress handed to the callback already
            // carries the result.
            deferred.complete(response.toResult("download bitmap"))
            progress?.let(callback)
        }
        job.invokeOnCompletion { cause ->
            if (cause != null) {
                deferred.complete(Result.failure(cause))
            }
            pendingFetchCount -= 1
            if (pendingFetchCount == 0) {
                markLoadingComplete()
            }
        }
        val newProgress = LoadingDataProgress(deferred, job, token)
        progress = newProgress
        scope.launch {
            deferred.await()
        }
        return newProgress
    }

    /**
     * Writes a download failure to every configured log writer when errors are being logged.
     */
    private fun logDownloadFailure(throwable: Throwable) {
        val severity = Severity.Error
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer: LogWriter in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Unable to download bitmap", tag, throwable)
            }
        }
    }

    /**
     * Convert (lon, lat) coordinates from EPSG4326 to EPSG3857.
     * The (lon, lat) coordinates is (x, y) in the XY coordinate system.
     * Returning Pair<Double, Double> coordinates (x, y).
     */
    private fun convert4326To3857(
        longitude: Double,
        latitude: Double
    ): Pair<Double, Double> {
        val toRadians = PI / 180.0

        // Shifting by 90 makes the tan argument (lat + 90) / 2 degrees. Latitude 0 gives tan(45°)
        // = 1 and y = 0; latitude 45 gives about 5621521. At ±90 the result is infinite.
        val degreeLatitude = latitude + QUARTER_CIRCLE_DEGREES
        // Longitude 180 maps to 20037508.34.
        val x = longitude * HALF_EARTH_CIRCUMFERENCE / 180.0
        val y = ln(tan(degreeLatitude * (PI / 360.0))) / toRadians
        val y2 = y * HALF_EARTH_CIRCUMFERENCE / 180.0
        return x to y2
    }

    private fun HttpClient.createRequest(bounds: GeoBounds, size: Size): HttpRequest {
        val requestOptions = HttpRequestOptions(createBitmapUrl(bounds, size))
        // Runs after the URL is built, so the caller's changes apply on top of it.
        requestConfigurer.invoke(requestOptions)
        return HttpRequest(requestOptions, workDispatcher, engine)
    }

    /**
     * If 4326 is selected, the provided bounds are assumed to be in epsg 4326 and are converted
     * to 3857.
     *
     * Also handle multiple subdomains by taking a consistent `{s}` value based on the request
     * parameters.
     */
    private fun createBitmapUrl(bounds: GeoBounds, size: Size): String {
        // Any EPSG other than 4326 passes the bounds through unchanged.
        val leftLower = if (epsg == Epsg.EPSG_4326) {
            convert4326To3857(bounds.west, bounds.south)
        } else {
            bounds.west to bounds.south
        }
        val rightUpper = if (epsg == Epsg.EPSG_4326) {
            convert4326To3857(bounds.east, bounds.north)
        } else {
            bounds.east to bounds.north
        }
        // Order is minX,minY,maxX,maxY.
        val bbox = "${leftLower.first},${leftLower.second},${rightUpper.first},${rightUpper.second}"
        val urlWithInjectedValues: String = urlTemplate
            .replace("{b}", bbox)
            .replace("{w}", size.width.toString())
            .replace("{h}", size.height.toString())
        // With no subdomains, a {s} in the template is left in the URL as is.
        if (subdomains.isEmpty()) {
            return urlWithInjectedValues
        }
        // Derived only from bounds and size, so a repeated request always picks the same
        // subdomain. For example, a hash of -7 with 3 subdomains gives 7 % 3 = 1.
        val requestHashCode = bounds.hashCode() * 31 + size.hashCode()
        val subdomainIndex = abs(requestHashCode) % subdomains.size
        val subdomain = subdomains[subdomainIndex]
        return urlWithInjectedValues.replace("{s}", subdomain)
    }

    private companion object {

        /**
         * Metres from the centre to the edge of the EPSG:3857 extent, the x value at longitude
         * 180.
         */
        private const val HALF_EARTH_CIRCUMFERENCE = 20037508.34
        private const val QUARTER_CIRCLE_DEGREES = 90.0
        private const val TAG = "HttpImageSource"
    }
}
