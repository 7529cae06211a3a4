/*
 * Holds the optional settings of an http image source read from JSON and builds an HttpImageSource
 * once a url template and HTTP client are supplied. Absent entries fall back: epsg to EPSG:4326,
 * zoom range to Source.DEFAULT_ZOOM_RANGE, and id to the given key, then a generated id.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Epsg
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.image.HttpImageSource
import kotlinx.serialization.Serializable

@Serializable
class HttpImageSourceOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
    private val epsg: NullForUndefined<String> = NullForUndefined(null),
    private val subdomains: List<String> = emptyList(),

    private val zoomRange: NullForUndefined<
        @Serializable(with = SourceZoomRangeSerializer::class)
        DoubleRange
    > = NullForUndefined(null),
) {
    /**
     * Only the two EPSG strings are accepted; any other throws IllegalArgumentException. Zoom
     * bounds are truncated by toInt, so 1.0..10.7 becomes 1..10.
     */
    internal fun createSource(
        key: String?,
        urlTemplate: String,
        httpClient: HttpClient
    ): HttpImageSource = HttpImageSource(
        urlTemplate = urlTemplate,
        httpClient = httpClient,
        epsg = when (epsg.value) {
            "EPSG:4326", null -> Epsg.EPSG_4326
            "EPSG:3857" -> Epsg.EPSG_3857
            else -> throw IllegalArgumentException("${epsg.value} is not a valid epsg")
        },
        zoomRange = zoomRange.value?.let { it.first.toInt()..it.last.toInt() }
            ?: Source.DEFAULT_ZOOM_RANGE,
        subdomains = subdomains,
        id = id.value ?: key ?: nextId("http-Image-source")
    )
}
