/*
 * Turns a serialized SunVectorSource definition into a live source, resolving the API key and HTTP
 * client from the DTO or the import context, and returning null with a logged warning when either
 * is missing.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.vector.SunVectorSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "SunVectorSourceDto"

@Serializable
@SerialName("SunVectorSource")
class SunVectorSourceDto(
    private val productKey: String,
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunVectorSourceOptionsDto = SunVectorSourceOptionsDto()
) : SourceDto() {
    internal override fun toSource(key: String?, context: ImportContext): SunVectorSource? {
        val httpClient = context.httpClient
        // A key set on the DTO takes precedence; when it is absent, the context key is used
        // instead.
        val sunApiKey = apiKey.value ?: context.sunApiKey
        return when {
            // The client is checked first, so if both client and key are missing, only this
            // warning is logged.
            httpClient == null -> {
                logWarning("Unable to create SunVectorSource due to not having access to an HTTP client")
                null
            }
            sunApiKey == null -> {
                logWarning("Unable to create SunVectorSource due to not having a SUN API Key")
                null
            }
            else -> SunVectorSource(productKey, sunApiKey, httpClient, options.toOptions(key, context))
        }
    }

    // Sends the message to every configured log writer when warnings are enabled.
    private fun logWarning(message: String) {
        val severity = Severity.Warn
        // Warnings are dropped entirely when the configured minimum severity is above Warn.
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
            }
        }
    }
}
