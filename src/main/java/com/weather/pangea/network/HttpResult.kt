package com.weather.pangea.network

import com.weather.pangea.core.InternalPangeaApi
import java.io.IOException

/**
 * The outcome of an HTTP request: [HttpSuccess], or one of the failures [HttpFailure] (an error
 * status), [HttpIoFailure] (the connection failed) and [HttpInvalidResponse] (the body could not
 * be read or processed).
 */
sealed class HttpResult<out ResultT> {
    /** Converts to a [Result]; [details] describes the request in a failure's message. */
    abstract fun toResult(details: String): Result<ResultT>

    /** Logs a failure with [tag] for [request]; a success logs nothing. Returns itself. */
    @InternalPangeaApi
    abstract fun log(tag: String, request: String): HttpResult<ResultT>
}

/**
 * A successful request with its processed [result].
 */
data class HttpSuccess<out ResultT>(val result: ResultT) : HttpResult<ResultT>() {
    override fun toResult(details: String): Result<ResultT> = Result.success(result)

    @InternalPangeaApi
    override fun log(tag: String, request: String): HttpSuccess<ResultT> = this
}

/**
 * A success becomes [HttpSuccess]; an [IOException] becomes [HttpIoFailure] and any other failure
 * [HttpInvalidResponse].
 */
fun <ResultT> Result<ResultT>.toHttpResult(): HttpResult<ResultT> = fold(
    onSuccess = { HttpSuccess(it) },
    onFailure = {
        when (it) {
            is IOException -> HttpIoFailure(it)
            is Exception -> HttpInvalidResponse(it)
            else -> throw it
        }
    }
)
