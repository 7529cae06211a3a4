/*
 * Deserialized SunFeatureSource that becomes a live source only when both an HTTP client and an
 * API key are available. toSource takes the client from the import context and prefers a key
 * stored in the document over the context key, then hands both to the options object to build the
 * source. If either is missing, it logs a warning to each configured log writer and returns null
 * instead of throwing.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.feature.SunFeatureSource
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "SunFeatureSourceImport"

@Serializable
@SerialName("SunFeatureSource")
internal class SunFeatureSourceDto(
    private val productKey: String,
    // Only written when an explicit key was set
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunFeatureSourceOptionsDto = SunFeatureSourceOptionsDto(),
) : SourceDto() {
    internal override fun toSource(key: String?, context: ImportContext): SunFeatureSource? {
        // A key stored in the document wins. A null stored value falls through to the context key.
        val sunApiKey = apiKey.value ?: context.sunApiKey
        val httpClient = context.httpClient
        // The client is checked first, so when both the client and the key are missing only the
        // HTTP client warning is logged.
        return when {
            httpClient == null -> null.also {
                val severity = Severity.Warn
                // No writer is called when the configured minimum severity ranks above Warn.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(
                            severity,
                            "Unable to create SunFeatureSource due to not having " +
                                "access to an HTTP client",
                            tag,
                            null
                        )
                    }
                }
            }

            sunApiKey == null -> null.also {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(
                            severity,
                            "Unable to create SunFeatureSource due to not having a SUN API Key",
                            tag,
                            null
                        )
                    }
                }
            }

            else -> options.createSource(key, productKey, sunApiKey, httpClient, context)
        }
    }
}
