package com.weather.pangea.network

import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.toPangea
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.buffer
import okio.sink
import com.weather.pangea.core.Endian
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.Cache
import okhttp3.ResponseBody

internal class OkHttpEngine(
    private val httpClient: Deferred<OkHttpClient>,
    private val noCacheClient: Deferred<OkHttpClient>,
) : HttpEngine {

    override suspend fun request(requestSettings: HttpRequestSettings): HttpResult<HttpResponse> {
        return try {
            val clientToUse = if (requestSettings.cacheEnabled) httpClient else noCacheClient
            // Both clients are Deferred, so the first request waits here until the chosen client
            // is built. useCache alone decides which one is used. Only IOException becomes
            // HttpIoFailure; other exceptions reach the caller.
            val httpResponse = clientToUse.await().newCall(toRequest(requestSettings)).execute()
            HttpSuccess(OkHttpResponse(httpResponse))
        } catch (io: IOException) {
            HttpIoFailure(io)
        }
    }

    private fun toRequest(requestSettings: HttpRequestSettings): Request {
        val requestBuilder = Request.Builder().apply {
            url(requestSettings.url)

            requestSettings.headers.forEach {
                // header() replaces earlier values, so when a name repeats, the last pair wins.
                header(it.first, it.second)
            }

            // Setting Accept-Encoding explicitly keeps OkHttp from transparently decompressing the body
            if (!requestSettings.autoUncompress) {
                // This runs after the caller's headers, so it overrides any Accept-Encoding they
                // supplied.
                header("Accept-Encoding", "gzip")
            }

            val requestBody = requestSettings.body?.toRequestBody()
            method(requestSettings.method, requestBody)
        }

        return requestBuilder.build()
    }

    @InternalPangeaApi
    override suspend fun <DataT> stream(
        requestSettings: HttpRequestSettings,
        processor: suspend (InputStream) -> Result<DataT>
    ): HttpResult<DataT> {
        return when (val result = request(requestSettings)) {
            is HttpIoFailure -> result
            is HttpInvalidResponse -> result
            is HttpFailure -> result
            is HttpSuccess -> {
                try {
                    val httpResponse = result.result
                    httpResponse.toHttpResult {
                        // The cast holds because request() only ever wraps responses in
                        // OkHttpResponse.
                        val httpResponseBody = (httpResponse as OkHttpResponse).okResponse.body!!
                        val pangeaStream = httpResponseBody.byteStream().toPangea()
                        processor(pangeaStream).toHttpResult()
                    }
                } catch (e: Exception) {
                    // Exceptions from reading the body or from the processor are reported as an
                    // invalid response.
                    HttpInvalidResponse(e)
                }
            }
        }
    }

    override suspend fun downloadToFile(
        requestSettings: HttpRequestSettings,
        file: String
    ): HttpResult<String> {
        return when (val result = request(requestSettings)) {
            is HttpIoFailure -> result
            is HttpInvalidResponse -> result
            is HttpFailure -> result
            is HttpSuccess -> {
                try {
                    val httpResponse = result.result
                    httpResponse.toHttpResult {
                        // use() closes the file sink even if copying fails. Any existing file is
                        // overwritten, not appended to.
                        File(file).sink().buffer().use {
                            val httpResponseBody = (httpResponse as OkHttpResponse).okResponse.body!!
                            it.writeAll(httpResponseBody.source())
                            HttpSuccess(file)
                        }
                    }
                } catch (e: Exception) {
                    HttpInvalidResponse(e)
                }
            }
        }
    }
}

/**
 * Seconds.
 */
private const val CONNECT_TIMEOUT = 20L

private const val READ_TIMEOUT = 15L

/**
 * Creates a [HttpClient] based on the supplied [options].
 *
 * The [OkHttpClient] is created lazily by [okHttpFactory] when it is first needed.
 *
 * @param okHttpFactory a suspending method that when awaited returns an [OkHttpClient]
 * @param options an [HttpClientOptions] instance
 * @param coroutineContext a [CoroutineContext]
 * @return an [HttpClient]
 */
@JvmOverloads
fun createHttpClient(
    okHttpFactory: suspend (HttpClientOptions) -> OkHttpClient,
    options: HttpClientOptions = HttpClientOptions(),
    coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
): HttpClient =
    CoroutineScope(coroutineContext)
        .run {
            // The factory does not run until the client is first awaited, and then runs in this
            // scope's context, on Dispatchers.IO by default.
            createHttpClient(
                this,
                async(start = CoroutineStart.LAZY) {
                    okHttpFactory(options)
                },
                options
            )
        }

/**
 * Creates a new [HttpClient] based on the supplied [options].
 *
 * @param okHttpClient an [OkHttpClient]
 * @param options an [HttpClientOptions]
 * @param coroutineContext a [CoroutineContext]
 * @return an [HttpClient]
 */
@JvmOverloads
fun createHttpClient(
    okHttpClient: OkHttpClient,
    options: HttpClientOptions = HttpClientOptions(),
    coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
): HttpClient = createHttpClient(
    CoroutineScope(coroutineContext),
    CompletableDeferred(okHttpClient),
    options
)

private fun createHttpClient(
    scope: CoroutineScope,
    httpClient: Deferred<OkHttpClient>,
    options: HttpClientOptions = HttpClientOptions()
): HttpClient =
    scope
        .let { s ->
            // Lazily derives a copy of the client without a cache
            s.async(start = CoroutineStart.LAZY) {
                // Both deferreds share one client. The cacheless one builds a copy only when a
                // cache is set; otherwise it reuses the same instance.
                httpClient
                    .await()
                    .run {
                        if (cache != null) {
                            newBuilder().cache(null).build()
                        } else {
                            this
                        }
                    }
            }.let { cachelessClient ->
                HttpClient(
                    OkHttpEngine(httpClient, cachelessClient),
                    WorkDispatcher(s, options.maxActiveDownloads, options.priorityEnabled)
                )
            }
        }

/**
 * Reads the contents of the body as a [FloatArray] in the given [endian] byte order
 */
internal fun ResponseBody.floats(endian: Endian): FloatArray =
    source().use {
        // Buffers the whole body before sizing. Trailing bytes past a multiple of four are never
        // read: 10 bytes yield 2 floats.
        it.request(Long.MAX_VALUE)
        with(it.buffer.size / Float.SIZE_BYTES) {
            // The float count must fit in an Int for FloatArray, so a body over Int.MAX_VALUE
            // floats fails with an IOException.
            if (this > Int.MAX_VALUE) {
                throw IOException("Content is too large to fit into a float array")
            }

            toInt()
        }.run {
            // Any endian value other than BIG is read as little-endian.
            if (endian == Endian.BIG) {
                FloatArray(this) { _ ->
                    Float.fromBits(it.readInt())
                }
            } else {
                FloatArray(this) { _ ->
                    Float.fromBits(it.readIntLe())
                }
            }
        }
    }

/**
 * Sizes the cache from the free space on this directory's partition.
 */
private fun File.calculateRecommendedCacheSize(): Long = calculateRecommendedHttpCacheSize(freeSpace)

private fun HttpClientOptions.createCacheDirectory(
    cacheRootProvider: () -> File?
): File? {
    if (cachingDisabled) {
        return null
    }

    // With no directory configured, the relative name "pangea" is used under the cache root.
    val cacheDir = File(cacheDirectory ?: "pangea")

    // Relative directories are resolved against the provided cache root
    val cacheDirWithParent = if (cacheDir.isAbsolute) {
        cacheDir
    } else {
        // A null root, as the root-less configurePangea overload always supplies, leaves relative
        // directories with no cache.
        cacheRootProvider()?.let { File(it, cacheDir.path) }
    }

    // A missing root or a directory that cannot be created disables caching rather than failing.
    if (cacheDirWithParent?.run { exists() || mkdirs() } != true) {
        return null
    }

    return cacheDirWithParent
}

/**
 * Configures OkHttp Builder with a default configuration.
 *
 * @receiver an OkHttp Builder
 * @param options options describing the use case
 * @return an OkHttp Builder configured to the `options` specification
 */
fun OkHttpClient.Builder.configurePangea(options: HttpClientOptions): OkHttpClient.Builder =
    configurePangea(options, { null })

/**
 * Configures OkHttp Builder with default configuration parameters.
 *
 * @receiver an OkHttp Builder
 * @param options options describing the use case
 * @param cacheRootProvider a method that provides a cache root directory when called
 * @return an OkHttp Builder configured to the `options` specification
 */
fun OkHttpClient.Builder.configurePangea(
    options: HttpClientOptions,
    cacheRootProvider: () -> File?
): OkHttpClient.Builder =
    options.createCacheDirectory(cacheRootProvider).let {
        // Size precedence is the explicit cacheSize, then the free-space recommendation, then 0.
        // It is 0 only when there is no directory, so it goes unused.
        configurePangea(
            it,
            options.cacheSize ?:
                (it?.run { calculateRecommendedCacheSize() }) ?:
                    0
        )
    }

/**
 * Configures OkHttp Builder with default configuration parameters.
 *
 * @receiver an OkHttp Builder
 * @param cacheDirectory the cache directory
 * @param cacheSize the cache size in bytes
 * @return the configured OkHttp Builder
 */
fun OkHttpClient.Builder.configurePangea(
    cacheDirectory: File?,
    cacheSize: Long
): OkHttpClient.Builder =
    connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .apply {
            // A null directory leaves whatever cache the builder already had.
            if (cacheDirectory != null) {
                cache(Cache(cacheDirectory, cacheSize))
            }
        }
        .addInterceptor {
            // Surfaces runtime failures during a request as IOExceptions
            try {
                // Only RuntimeExceptions are wrapped; IOExceptions and Errors from the chain
                // propagate unchanged.
                it.proceed(it.request())
            } catch (e: RuntimeException) {
                throw IOException("Unexpected exception occurred during HTTP request", e)
            }
        }
