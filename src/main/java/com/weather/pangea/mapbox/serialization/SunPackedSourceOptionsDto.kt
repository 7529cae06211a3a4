/*
 * Holds the serializable options for a sun-packed grid source and turns them into a live source.
 * Fields left out of the input take the constructor defaults, such as a 60000 ms (one minute)
 * polling rate and a tile limit of 20. createSource adds the caller's product key, API key, HTTP
 * client and import context to these options and builds the source.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.data.Validity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.SunPackedSource
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.Serializable

/**
 * A DTO that represents options for [SunPackedSource].
 */
@Serializable
class SunPackedSourceOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
    private val filter: NullForUndefined<CallbackDto> = NullForUndefined(null),
    @Serializable(with = TimeSpanSerializer::class)
    private val pollingRate: TimeSpan = TimeSpan(milliseconds = 60000L),
    private val slideSequence: Boolean = true,
    private val tileLimit: Int = 20,
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    private val endpoint: String = "https://api.weather.com/v2/tiler",
    private val units: String? = null,
) {

    /**
     * Create a [SunPackedSource] instance from the properties linked to this DTO.
     * Optionally receives a [key] which is used as the id when this DTO
     * has no `id` property.
     */
    internal fun createSource(
        key: String?,
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        context: ImportContext,
    ): SunPackedSource {
        // The id comes from the DTO's own id, then from key, and otherwise from nextId with a
        // "sun-packed-source" prefix. A missing validity falls back to Validity.INFINITE_FORWARD.
        // A missing filter falls back to Source.unfiltered(); when one is given, it is looked up
        // in the context's filterTimesLookup.
        return SunPackedSource(
            productKey = productKey,
            apiKey = apiKey,
            httpClient = httpClient,
            endpoint = endpoint,
            slideSequence = slideSequence,
            pollingRate = pollingRate,
            tileLimit = tileLimit,
            validity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD,
            units = convertToUnits(units),
            id = this.id.value ?: key ?: nextId("sun-packed-source"),
            filter = filter.value?.findCallback("SunPackedSourceImport", "filter", context.filterTimesLookup)
                ?: Source.unfiltered(),
        )
    }
}
