/*
 * Wraps an IOException from the transfer as a failed HttpResult. toResult passes that exception
 * through as is and ignores the details argument.
 */
package com.weather.pangea.network

import com.weather.pangea.core.Failed
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

import java.io.IOException

data class HttpIoFailure(override val failure: IOException) : HttpResult<Nothing>(), Failed {
    override fun toResult(details: String): Result<Nothing> = Result.failure(failure)

    @InternalPangeaApi
    override fun log(tag: String, request: String): HttpIoFailure {
        // The message uses the exception's own message text. The log is skipped entirely when the
        // minimum severity is above Warn, and the same instance is returned either way.
        val severity = Severity.Warn
        if (PangeaLogConfig.minSeverity <= severity) {
            val logMessage = "Request for $request failed due to ${failure.message}"
            val logTag = "${PangeaLogConfig.tag}: $tag"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, logMessage, logTag, null)
            }
        }

        return this
    }
}
