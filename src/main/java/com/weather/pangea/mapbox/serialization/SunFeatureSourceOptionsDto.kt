/*
 * Holds the sun feature source settings read from a Pangea data config and builds a
 * SunFeatureSource from them. Fields missing from the config take the constructor defaults, such
 * as a 60000 ms polling rate and validity precision and a tile limit of 100. Fields marked with
 * EncodeDefault NEVER are left out when encoded if they still hold their default. Callers decode
 * the DTO first and then call createSource, which combines these settings with the keys, HTTP
 * client and import context that the caller supplies.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.SunFeatureSource
import com.weather.pangea.time.TimeSpan

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Specifies the options for a sun feature source in a Pangea data config.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class SunFeatureSourceOptionsDto(
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val id: NullForUndefined<String> = NullForUndefined(null),
    private val declutterEnabled: Boolean = true,
    private val endpoint: String = "https://api.tiles.example/v2/vector-api",
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val filter: NullForUndefined<CallbackDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val keyZoomLevels: NullForUndefined<List<Int>> = NullForUndefined(null),
    @Serializable(with = TimeSpanSerializer::class)
    private val pollingRate: TimeSpan = TimeSpan(milliseconds = 60000L),
    private val slideSequence: Boolean = true,
    @Serializable(with = TimeSpanSerializer::class)
    private val validityPrecision: TimeSpan = TimeSpan(milliseconds = 60000L),
    private val tileLimit: Int = 100,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null)
) {

    /**
     * The caller supplies the credentials and client, and the import context supplies the lookup
     * used to resolve the filter callback.
     */
    internal fun createSource(
        key: String?,
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        context: ImportContext
    ): SunFeatureSource {
        // Falls back to an unfiltered source when no filter is configured or when the lookup
        // yields no callback.
        val filterCallback = filter.value
            ?.findCallback(
                tag = "SunFeatureSourceImport",
                propertyName = "filter",
                lookup = context.filterTimesLookup
            )
            ?: Source.unfiltered()

        // The id is chosen in order: the configured id, then the caller's key, then a fresh id
        // generated from "sun-feature-source". Absent zoom levels pass through as null, and
        // validity is converted only when present.
        return SunFeatureSource(
            productKey = productKey,
            endpoint = endpoint,
            apiKey = apiKey,
            httpClient = httpClient,
            id = id.value ?: key ?: "sun-feature-source".nextId(),
            tileLimit = tileLimit,
            validityPrecision = validityPrecision,
            declutterEnabled = declutterEnabled,
            pollingRate = pollingRate,
            keyZoomLevels = keyZoomLevels.value,
            slideSequence = slideSequence,
            validity = validity.value?.toValidity(),
            filter = filterCallback
        )
    }
}
