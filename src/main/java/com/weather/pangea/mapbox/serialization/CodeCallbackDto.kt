/*
 * Handles a callback written as a code block instead of a reference: it never calls lookup, logs a
 * warning and returns null so the default value applies.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

internal object CodeCallbackDto : CallbackDto() {
    override fun <CallbackT> findCallback(
        tag: String,
        propertyName: String,
        lookup: (String) -> CallbackT?
    ): CallbackT? {
        val severity = Severity.Warn
        // Skipped entirely when the configured minimum severity is above Warn.
        if (PangeaLogConfig.minSeverity <= severity) {
            val message =
                "$propertyName is using code block instead of reference. This is not supported and the default value will be used instead."
            val fullTag = "${PangeaLogConfig.tag}: $tag"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, fullTag, null)
            }
        }
        return null
    }
}
