/*
 * Builds an HTTP-backed static image source from the deserialized options and picks its id.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.image.HttpStaticImageSource
import kotlinx.serialization.Serializable

@Serializable
internal class StaticImageSourceOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
) {

    internal fun createSource(
        key: String?,
        source: String,
        bounds: GeoBounds,
        httpClient: HttpClient,
    ): HttpStaticImageSource {
        // An explicit id wins, then the caller's key. A new id is generated from the prefix only
        // when both are null. For example, with no id and key "radar", the id is "radar".
        val sourceId = id.value ?: key ?: nextId("http-static-image-source")
        return HttpStaticImageSource(
            source = source,
            bounds = bounds,
            httpClient = httpClient,
            id = sourceId,
        )
    }
}
