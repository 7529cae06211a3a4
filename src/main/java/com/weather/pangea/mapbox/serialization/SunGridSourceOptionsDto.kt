/*
 * Holds the decoded options for a sun grid source and turns them into a SunGridSource. Decoding
 * fills each property from the input or its default. createSource then combines these options with
 * the caller's key, product key, API key, HTTP client and import context. Optional values are
 * resolved there and fall back to defaults when absent.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Validity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.SunStencil
import com.weather.pangea.source.grid.SunGridSource
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The three NullForUndefined properties are skipped on encoding whenever they equal their empty
 * default. Other properties that are absent from the input fall back to defaults such as a 60000
 * ms polling rate, a 100-tile limit and Tile.SIZE_256.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class SunGridSourceOptionsDto(
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val id: NullForUndefined<String> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val filter: NullForUndefined<@Serializable(with = CallbackDtoSerializer::class) CallbackDto> =
        NullForUndefined(null),
    @Serializable(with = TimeSpanSerializer::class)
    private val pollingRate: TimeSpan = TimeSpan(milliseconds = 60000L),
    private val slideSequence: Boolean = true,
    private val tileLimit: Int = 100,
    @Serializable(with = SizeSerializer::class)
    private val tileSize: Size = Tile.SIZE_256,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    @Serializable(with = SunStencilSerializer::class)
    private val stencil: SunStencil = SunStencil.NONE,
    private val endpoint: String = "https://api.tiler.example/v2/tiler",
    private val units: String? = null
) {

    /**
     * The id is chosen in order: the decoded id, else the given key, else a fresh
     * nextId("sun-grid-source"); with no id and key "radar", the source gets "radar". A missing
     * validity becomes Validity.INFINITE_FORWARD, and when there is no filter or findCallback
     * returns null through context.filterTimesLookup, Source.unfiltered() is used.
     */
    internal fun createSource(
        key: String?,
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        context: ImportContext
    ): SunGridSource = SunGridSource(
        id = id.value ?: key ?: nextId("sun-grid-source"),
        endpoint = endpoint,
        pollingRate = pollingRate,
        slideSequence = slideSequence,
        tileLimit = tileLimit,
        tileSize = tileSize,
        validity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD,
        stencil = stencil,
        units = convertToUnits(units),
        filter = filter.value?.findCallback(
            tag = "SunGridSourceImport",
            propertyName = "filter",
            lookup = context.filterTimesLookup
        ) ?: Source.unfiltered(),
        productKey = productKey,
        apiKey = apiKey,
        httpClient = httpClient,
    )
}
