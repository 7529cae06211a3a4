/*
 * Wraps the exception raised for an unusable response as a failed HttpResult. toResult returns the
 * stored exception unchanged and ignores the details text.
 */
package com.weather.pangea.network

import com.weather.pangea.core.Failed
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

data class HttpInvalidResponse(override val failure: Exception) : HttpResult<Nothing>(), Failed {
    override fun toResult(details: String): Result<Nothing> = Result.failure(failure)

    @InternalPangeaApi
    override fun log(tag: String, request: String): HttpInvalidResponse {
        // Writes at Warn to each configured writer only if the minimum severity allows it, then
        // returns this instance so callers can keep using it.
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
