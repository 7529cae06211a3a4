/*
 * Represents an HTTP result that failed with a status, message and headers. It can turn into a
 * failed Result holding an HttpException, or log itself and return this for chaining.
 */
package com.weather.pangea.network

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

data class HttpFailure(
    val statusCode: Int,
    val message: String,
    val headers: Map<String, List<String>>
) : HttpResult<Nothing>() {
    /**
     * Integer division keeps only the status class, so 404 gives 4 and is true, while 500 gives 5
     * and is false.
     */
    val isClientError: Boolean get() = statusCode / 100 == 4

    override fun toResult(details: String): Result<Nothing> = Result.failure(toException("Failed to $details"))

    fun toException(details: String): HttpException =
        HttpException(statusCode, message, "$details, $statusCode: $message")

    @InternalPangeaApi
    override fun log(tag: String, request: String): HttpFailure {
        val severity = Severity.Warn
        // No writer is called when the configured minimum severity is above Warn.
        if (PangeaLogConfig.minSeverity <= severity) {
            val logMessage = "Request for $request failed due to $statusCode $message"
            val logTag = "${PangeaLogConfig.tag}: $tag"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, logMessage, logTag, null)
            }
        }

        return this
    }
}
