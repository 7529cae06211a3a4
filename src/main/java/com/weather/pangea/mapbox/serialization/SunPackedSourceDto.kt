/*
 * Builds a SunPackedSource from a serialized SUN packed source configuration during import.
 * toSource takes the API key from this config or the import context, and takes the HTTP client
 * from the context. If the client or key is missing, it logs a warning and returns null. Otherwise
 * it passes the product key, key, client and context to the options' createSource.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.grid.SunPackedSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "SunPackedSourceImport"

/** Configuration for a SUN packed source */
@SerialName("SunPackedSource")
@Serializable
internal class SunPackedSourceDto(
    private val productKey: String,
    /** Overrides the SUN API key provided by the import context */
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunPackedSourceOptionsDto = SunPackedSourceOptionsDto()
) : SourceDto() {
    override fun toSource(key: String?, context: ImportContext): SunPackedSource? {
        // The key set in this config wins; the context key is used only when the wrapped value is
        // null.
        val apiKey = this.apiKey.value ?: context.sunApiKey
        val httpClient = context.httpClient
        return when {
            httpClient == null -> {
                val severity = Severity.Warn
                // Warn messages are skipped unless the minimum severity allows them; each
                // registered writer then gets the message under the global tag joined with TAG.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = PangeaLogConfig.tag + ": " + TAG
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(
                            severity,
                            "Unable to create SunPackedSource due to not having access to an HTTP client",
                            tag,
                            null
                        )
                    }
                }
                null
            }
            // Reached only when a client exists, so a call logs at most one warning.
            apiKey == null -> {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = PangeaLogConfig.tag + ": " + TAG
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(
                            severity,
                            "Unable to create SunPackedSource due to not having a SUN API Key",
                            tag,
                            null
                        )
                    }
                }
                null
            }
            else -> options.createSource(key, productKey, apiKey, httpClient, context)
        }
    }
}
