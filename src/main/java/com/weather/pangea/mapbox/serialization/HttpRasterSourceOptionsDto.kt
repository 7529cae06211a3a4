/*
 * Holds the optional settings for an HTTP raster source and turns them into a source once the
 * owning DTO supplies the URL template, HTTP client and key. Any field missing from the serialized
 * input falls back to the default declared in the constructor, such as a tile limit of 100 or
 * 256-pixel WMTS tiles.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.raster.HttpRasterSource
import kotlinx.serialization.Serializable

@Serializable
internal class HttpRasterSourceOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
    private val subdomains: List<String> = emptyList(),
    private val tileLimit: Int = 100,
    @Serializable(SizeSerializer::class)
    private val tileSize: Size = Tile.SIZE_256,
    @Serializable(TileSchemeSerializer::class)
    private val tileScheme: TileScheme = TileScheme.WMTS,
    private val zoomRange: NullForUndefined<@Serializable(SourceZoomRangeSerializer::class) DoubleRange> =
        NullForUndefined(null)
) {

    internal fun createSource(
        key: String?,
        urlTemplate: String,
        httpClient: HttpClient
    ): HttpRasterSource {
        // A zoom range such as 2.7..9.9 is truncated by toInt to 2..9, and without a range the
        // source default applies. The id is taken from the options first, then from the key, and
        // otherwise a new one is generated.
        val httpRasterSource = HttpRasterSource(
        urlTemplate = urlTemplate,
        httpClient = httpClient,
        zoomRange = zoomRange.value?.run { IntRange(first.toInt(), last.toInt()) }
            ?: Source.DEFAULT_ZOOM_RANGE,
        subdomains = subdomains,
        tileScheme = tileScheme,
        tileSize = tileSize,
        tileLimit = tileLimit,
        id = id.value ?: key ?: nextId("http-raster-source")
    )
        return httpRasterSource
    }
}
