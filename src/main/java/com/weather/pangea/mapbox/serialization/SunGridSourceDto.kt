package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.grid.SunGridSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SunGridSource")
public class SunGridSourceDto(
    private val productKey: String,
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunGridSourceOptionsDto = SunGridSourceOptionsDto()
) : SourceDto() {

    /**
     * Returns null after a warning when there is no HTTP client or no API key. The client is
     * checked first, so if both are missing only the client warning is logged.
     */
    internal override fun toSource(key: String?, context: ImportContext): SunGridSource? {
        // An API key set on the source wins over the one from the import context
        val resolvedApiKey = apiKey.value ?: context.sunApiKey
        val httpClient = context.httpClient
        return when {
            httpClient == null -> {
                Logger.warn(TAG) {
                    "Unable to create SunGridSource due to not having access to an HTTP client"
                }
                null
            }
            // Past this branch, both the client and the key are non-null.
            resolvedApiKey == null -> {
                Logger.warn(TAG) {
                    "Unable to create SunGridSource due to not having a SUN API Key"
                }
                null
            }
            else -> options.createSource(key, productKey, resolvedApiKey, httpClient, context)
        }
    }
}
