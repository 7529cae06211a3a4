/*
 * Deserializes a raster source that is described by a URL template and optional settings. It
 * builds the source by passing the template, the key and the import context's HTTP client to the
 * options object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.raster.HttpRasterSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "HttpRasterSourceImport"

@Serializable
@SerialName("HttpRasterSource")
internal class HttpRasterSourceDto(
    private val urlTemplate: String,
    private val options: HttpRasterSourceOptionsDto = HttpRasterSourceOptionsDto(),
): SourceDto() {

    override fun toSource(
        key: String?,
        context: ImportContext
    ): HttpRasterSource? {
        val httpClient = context.httpClient
        // The source cannot be built without a client, so a warning is logged and null is
        // returned.
        if (httpClient == null) {
            Logger.w(TAG) { "Unable to create HttpRasterSource due to not having access to an HTTP client" }
            return null
        }

        return options.createSource(key, urlTemplate, httpClient)
    }
}
