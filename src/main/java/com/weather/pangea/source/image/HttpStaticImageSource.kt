/*
 * Downloads one bitmap over HTTP and exposes it as a GeoImage placed at fixed bounds. Each
 * download is a lazy Deferred in a private supervisor scope. It starts only when fetch awaits it,
 * then updates geoImage and the loading markers and reports failures through logging and
 * failedSource. change swaps in a new source and bounds, cancels the old Deferred and creates a
 * fresh one. The source and bounds pair serves as the fetch token.
 */
package com.weather.pangea.source.image

import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.core.nextId
import com.weather.pangea.core.DecodingException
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

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * An [ImageSource] that downloads and provides the bitmap located at [source].
 * Once the bitmap is downloaded, it will be provided as a [GeoImage] using (the provided) static [bounds].
 */
class HttpStaticImageSource(
    source: String,
    bounds: GeoBounds,
    private val httpClient: HttpClient,
    id: String = nextId("http-static-image-source"),
    coroutineContext: CoroutineContext = Dispatchers.Main
) : ImageSource(id) {

    /**
     * Uses a generated id and the default Main coroutine context.
     */
    constructor(
        source: String,
        bounds: GeoBounds,
        httpClient: HttpClient
    ) : this(
        source,
        bounds,
        httpClient,
        nextId("http-static-image-source")
    )

    /**
     * A null options.id falls back to a generated id, and the coroutine context always comes from
     * options.
     */
    constructor(
        source: String,
        bounds: GeoBounds,
        httpClient: HttpClient,
        options: HttpStaticImageSourceOptions
    ) : this(
        source,
        bounds,
        httpClient,
        options.id ?: nextId("http-static-image-source"),
        options.coroutineContext
    )

    /**
     * Holds the last decoded image, and is reset to null when a download fails.
     */
    var geoImage: GeoImage? = null
        private set

    /** The target location of the bitmap to download.  This location can be updated with [change].*/
    var source = source
        private set

    /** The viewport bounds to use for the downloaded [GeoImage]. */
    var bounds = bounds
        private set

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope. This must be declared
     * before imageDownloadAsync, whose initializer launches into it.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private var imageDownloadAsync = downloadImageAsync(bounds)

    /**
     * Marks the source ready at once, before any bitmap has been downloaded.
     */
    init {
        markReady()
    }

    @Suppress("UNCHECKED_CAST")
    override fun fetch(
        bounds: GeoBounds,
        size: Size,
        options: ImageFetchOptions,
        callback: (FetchProgress<Maybe<GeoImage>>) -> Unit
    ): FetchProgress<Maybe<GeoImage>>? {
        // Pair equality compares both parts, so a token equal to the current source and bounds
        // skips the fetch.
        val request = source to this.bounds

        // If the request matches what we already have, then return null.
        if (options.token == request) {
            return null
        }

        var progress: LoadingDataProgress<GeoImage>? = null
        // Awaiting starts the lazy download if it has not begun yet, and the callback then
        // receives the progress object built below.
        val job = scope.launch {
            imageDownloadAsync.await()

            progress?.let {
                callback(it)
            }
        }

        progress = LoadingDataProgress(imageDownloadAsync, job, request)

        return progress
    }

    /**
     * Triggers the target bitmap to be downloaded from [source], and exposed as a [GeoImage] located
     * using the provided [bounds].
     */
    fun change(source: String, bounds: GeoBounds) {
        // Equal values change nothing, so no download is cancelled and no change event fires.
        if (this.source != source || this.bounds != bounds) {
            this.source = source
            this.bounds = bounds

            // The replacement is lazy, so no request goes out until the next fetch awaits it.
            imageDownloadAsync.cancel()
            imageDownloadAsync = downloadImageAsync(bounds)

            changedSource.trigger(Unit)
        }
    }

    override fun dispose() {
        imageDownloadAsync.cancel()
        scope.cancel()

        super.dispose()
    }

    private fun downloadImageAsync(bounds: GeoBounds): Deferred<Result<GeoImage>> =
        scope.async(start = CoroutineStart.LAZY) {
            markLoadingStarted()
            val request = HttpRequest(HttpRequestOptions(source), httpClient.workDispatcher, httpClient.engine)
            val result = request.executeForDataBuffer { dataBuffer ->
                val imageBitmap = bitmapFrom(dataBuffer)
                    ?: throw DecodingException("Unable to decode data into a Bitmap.")

                GeoImage(imageBitmap, bounds)
            }

            // Io and invalid-response failures already carry a throwable. Any other HttpFailure is
            // converted with toException before it is reported and logged.
            when (result) {
                is HttpSuccess -> Unit
                is HttpIoFailure -> {
                    logError(result.failure)
                    failedSource.trigger(result.failure)
                }
                is HttpInvalidResponse -> {
                    logError(result.failure)
                    failedSource.trigger(result.failure)
                }
                is HttpFailure -> {
                    val exception = result.toException("Failed to download bitmap")
                    failedSource.trigger(exception)
                    logError(exception)
                }
            }

            // getOrNull yields null on failure, so a failed download clears geoImage. The Result
            // itself is returned to whoever awaits.
            val imageResult = result.toResult("Unable to download bitmap")
            geoImage = imageResult.getOrNull()
            markLoadingComplete()
            imageResult
        }

    /** Writes the download failure to every configured log writer when errors are enabled. */
    private fun logError(throwable: Throwable) {
        val severity = Severity.Error
        // Nothing is written when the configured minimum severity is above Error. The tag becomes
        // the configured tag, a colon and TAG.
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Unable to download bitmap", tag, throwable)
            }
        }
    }

    private companion object {
        private const val TAG = "HttpStaticImageSource"
    }
}
