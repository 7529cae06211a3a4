/*
 * Holds decoded options for a sun raster source and turns them into a SunRasterSource. Decoding
 * fills each field from the serialized form, using the defaults for absent keys. createSource then
 * takes the caller's product key, API key, HTTP client and import context, resolves the optional
 * fields to concrete values, and passes everything to the SunRasterSource constructor.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Validity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Fields marked EncodeDefault NEVER are left out of encoded output while they hold their default,
 * so an unset optional field stays absent instead of being written.
 */
@Serializable
@Suppress("CanBeParameter")
internal class SunRasterSourceOptionsDto(
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val id: NullForUndefined<String> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val filter: NullForUndefined<CallbackDto> = NullForUndefined(null),
    private val productSet: String = "twcAll",
    @Serializable(with = TimeSpanSerializer::class)
    private val pollingRate: TimeSpan = TimeSpan(0, 0, 0, 0, 60_000L),
    private val slideSequence: Boolean = true,
    private val tileLimit: Int = 100,
    @Serializable(with = SizeSerializer::class)
    private val tileSize: Size = Tile.SIZE_256,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    private val endpoint: String = "https://api.weather.com/v3/TileServer",
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val zoomRange: NullForUndefined<@Serializable(with = SourceZoomRangeSerializer::class) DoubleRange> =
        NullForUndefined(null)
) {
    internal fun createSource(
        key: String?,
        productKey: String,
        apiKey: String,
        httpClient: HttpClient,
        context: ImportContext
    ): SunRasterSource {
        // The id is chosen in this order: an explicit id, then the caller's key, then a newly
        // generated id with the sun-raster-source prefix.
        val sourceId = id.value ?: key ?: nextId("sun-raster-source")
        val rasterApiProductKey = productSet
        val rasterApiEndpoint = endpoint
        val refreshRate = pollingRate
        val groupRasterPaths = slideSequence
        val maxRasters = tileLimit
        val sunTileSize = tileSize
        // When no validity was given, this falls back to Validity.INFINITE_FORWARD.
        val rasterValidity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD
        // Zoom bounds are truncated to whole levels, so 2.7..10.9 becomes 2..10. A missing range
        // passes through as null.
        val validRange = zoomRange.value?.run { this.first.toInt() .. this.last.toInt() }

        // The filter callback is resolved through the import context's filterTimesLookup. When no
        // filter is set, the source gets Source.unfiltered().
        val sourceFilter = filter.value
            ?.findCallback("SunRasterSourceImport", "filter", context.filterTimesLookup)
            ?: Source.unfiltered()

        return SunRasterSource(
            productKey, rasterApiProductKey, apiKey, httpClient, rasterApiEndpoint, groupRasterPaths,
            refreshRate, maxRasters, rasterValidity, id = sourceId, tileSize = sunTileSize, filter = sourceFilter,
            zoomRange = validRange
        )
    }
}
