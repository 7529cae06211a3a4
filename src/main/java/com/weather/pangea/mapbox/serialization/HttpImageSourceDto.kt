package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Severity
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.image.HttpImageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "HttpImageSourceImport"

/**
 * Serialization object for http image sources:
 *
 * ```
 * {
 *     "type": "HttpImageSource",
 *     "urlTemplate": "{urlTemplate}",
 *     "options": {
 *         "id": "{source-id}",
 *         "epsg": "EPSG:4326",
 *         "subdomains": [
 *             "{subdomain}"
 *         ],
 *         "zoomRange": [
 *             1,
 *             10
 *         ]
 *     }
 * }
 * ```
 *
 * @property urlTemplate url to fetch image from
 * @property options [HttpImageSourceOptionsDto] used to customize image source
 */
@Serializable
@SerialName("HttpImageSource")
class HttpImageSourceDto(
    private val urlTemplate: String,
    private val options: HttpImageSourceOptionsDto = HttpImageSourceOptionsDto(),
) : SourceDto() {

    /**
     * Returns null after logging a warning when the context has no HTTP client, because images
     * cannot be fetched without one. The options are only read once a client exists, so an invalid
     * epsg does not throw when there is no client.
     */
    override fun toSource(
        key: String?,
        context: ImportContext
    ): HttpImageSource? =
        context.httpClient
            ?.let { options.createSource(key, urlTemplate, it) }
            ?: run {
                Logger.w(TAG) { "Unable to create HttpImageSource due to not having access to an HTTP client" }
                null
            }
}
