package com.weather.pangea.network

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Endian
import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi

/**
 * Execute an http request.
 */
class HttpRequest
/**
 * Only code in this module can construct it. The settings are built once from options, so every
 * execute call on one instance sends the same request settings.
 */
@PublishedApi internal constructor(
    options: HttpRequestOptions,
    private val workDispatcher: WorkDispatcher,
    private val engine: HttpEngine
) {
    /** The settings configured on this instance. */
    val settings: HttpRequestSettings = HttpRequestSettings(options)

    /**
     * Execute a request with a [processor] to handle the response. If successful the data inside
     * of [HttpSuccess] will be the result of invoking the [processor] with the result from the
     * request.
     */
    suspend fun <ResultT> execute(
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: HttpResponse) -> ResultT
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) { executeRequest(processor) }

    /**
     * Request with the engine and, on success, convert the response with [processor]. Failures are
     * passed through and exceptions become [HttpInvalidResponse].
     */
    private suspend fun <ResultT> executeRequest(
        processor: suspend (response: HttpResponse) -> ResultT
    ): HttpResult<ResultT> {
        // executeRequest is private and is only called from inside enqueue blocks, so the engine
        // request always runs as dispatched work.
        val working: HttpResult<HttpResponse> = engine.request(requestSettings = settings)
        // The three failure kinds are returned unchanged, so callers see the engine's own failure
        // object and the processor never runs.
        return when (working) {
            is HttpIoFailure -> working
            is HttpInvalidResponse -> working
            is HttpFailure -> working
            is HttpSuccess ->
                try {
                    // The processor runs inside this try, so an exception while reading or
                    // converting the body becomes HttpInvalidResponse instead of escaping the
                    // dispatched work.
                    working.result.toHttpResult { response ->
                        HttpSuccess(result = processor(response))
                    }
                } catch (exception: Exception) {
                    HttpInvalidResponse(failure = exception)
                }
        }
    }

    /**
     * Execute a request with a [processor] to handle the response. This is a convenience method to
     * process the response as a String.
     *
     * @see [execute]
     */
    suspend fun <ResultT> executeForString(
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: String) -> ResultT
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) {
        // This calls executeRequest rather than execute because this block is already enqueued.
        // Going through execute would enqueue a second job from inside this one.
        when (val working = executeRequest { response -> response.readText() }) {
            is HttpIoFailure -> working
            is HttpInvalidResponse -> working
            is HttpFailure -> working
            is HttpSuccess ->
                try {
                    // This second try covers the caller's processor. A throw from reading the text
                    // is caught inside executeRequest instead.
                    HttpSuccess(result = processor(working.result))
                } catch (exception: Exception) {
                    HttpInvalidResponse(failure = exception)
                }
        }
    }

    /**
     * Execute a request with a [processor] to handle the response. This is a convenience method to
     * process the response as a ByteArray.
     *
     * @see [execute]
     */
    suspend fun <ResultT> executeForBytes(
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: ByteArray) -> ResultT
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) {
        when (val working = executeRequest { response -> response.readBytes() }) {
            is HttpIoFailure -> working
            is HttpInvalidResponse -> working
            is HttpFailure -> working
            is HttpSuccess ->
                try {
                    HttpSuccess(result = processor(working.result))
                } catch (exception: Exception) {
                    HttpInvalidResponse(failure = exception)
                }
        }
    }

    /**
     * Execute a request with a [processor] to handle the response. This is a convenience method to
     * process the response as a FloatArray. For correct values the correct [endian] must be
     * specified.
     *
     * @see [execute]
     */
    suspend fun <ResultT> executeForFloats(
        endian: Endian,
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: FloatArray) -> ResultT
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) {
        // The endian is applied only when the body is decoded into floats.
        when (val working = executeRequest { response -> response.readFloats(endian) }) {
            is HttpIoFailure -> working
            is HttpInvalidResponse -> working
            is HttpFailure -> working
            is HttpSuccess ->
                try {
                    HttpSuccess(result = processor(working.result))
                } catch (exception: Exception) {
                    HttpInvalidResponse(failure = exception)
                }
        }
    }

    /**
     * Execute a request with a [processor] to handle the response. This is a convenience method to
     * process the response as a DataBuffer.
     *
     * @see [execute]
     */
    suspend fun <ResultT> executeForDataBuffer(
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: DataBuffer) -> ResultT
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) {
        when (val working = executeRequest { response -> response.dataBuffer() }) {
            is HttpIoFailure -> working
            is HttpInvalidResponse -> working
            is HttpFailure -> working
            is HttpSuccess ->
                try {
                    HttpSuccess(result = processor(working.result))
                } catch (exception: Exception) {
                    HttpInvalidResponse(failure = exception)
                }
        }
    }

    /**
     * Execute and stream results directly through the [processor].
     *
     * @see [execute]
     */
    @InternalPangeaApi
    suspend fun <ResultT> executeStreaming(
        priority: Priority = Priority.NORMAL,
        processor: suspend (response: InputStream) -> Result<ResultT>
    ): HttpResult<ResultT> = workDispatcher.enqueue(priority = priority) {
        // There is no try/catch here. The processor reports its own Result, and turning it or an
        // exception into an HttpResult is left to engine.stream.
        engine.stream(settings, processor)
    }

    /**
     * Download the result of this http request to a file.
     */
    suspend fun executeForFile(
        file: String,
        priority: Priority = Priority.NORMAL
    ): HttpResult<String> = workDispatcher.enqueue(priority = priority) {
        // No processor is involved. Failure handling is left entirely to engine.downloadToFile.
        engine.downloadToFile(settings, file)
    }
}
