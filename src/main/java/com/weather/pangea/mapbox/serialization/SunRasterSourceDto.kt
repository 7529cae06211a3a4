/*
 * Rebuilds a SunRasterSource from its serialized form during import. toSource resolves the API
 * key, preferring one stored in this DTO over the ImportContext's. It needs both that key and the
 * context's HTTP client before handing off to the options DTO to build the source. If either is
 * missing, it logs a warning to every configured writer and returns null instead of throwing.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.raster.SunRasterSource
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("SunRasterSource")
internal class SunRasterSourceDto(
    private val productKey: String,
    // Only written out when it differs from the undefined default
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunRasterSourceOptionsDto = SunRasterSourceOptionsDto(),
) : SourceDto() {
    override fun toSource(key: String?, context: ImportContext): SunRasterSource? {
        val providedApiKey = apiKey.value
        val httpClient = context.httpClient
        // An explicit key in the DTO wins; if it was left undefined (value null), the context's
        // key is used instead.
        val sunApiKey = providedApiKey ?: context.sunApiKey
        // The HTTP client is checked first, so when both it and the key are absent only the client
        // warning is logged.
        return if (httpClient == null) {
            val severity = Severity.Warn
            // Writers are called only when the configured minimum severity is Warn or lower.
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: SunRasterSourceImport"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(
                        severity,
                        "Unable to create SunRasterSource due to not having access to an HTTP client",
                        tag,
                        null,
                    )
                }
            }
            null
        } else if (sunApiKey == null) {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: SunRasterSourceImport"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(
                        severity,
                        "Unable to create SunRasterSource due to not having a SUN API Key",
                        tag,
                        null,
                    )
                }
            }
            null
        } else {
            options.createSource(key, productKey, sunApiKey, httpClient, context)
        }
    }
}
