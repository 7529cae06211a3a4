/*
 * Deserializes a static image source entry holding an image string, geographic bounds and options,
 * and converts it into a live source during import. toSource needs the import context's HTTP
 * client. Without one it logs a warning and returns null, so the entry is skipped. Otherwise it
 * passes the image and bounds, with the key, to the options object, which builds the source.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.image.ImageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "StaticImageSourceImport"

@Serializable
@SerialName("StaticImageSource")
internal class StaticImageSourceDto(
    private val image: String,
    @Serializable(with = GeoBoundsSerializer::class)
    private val bounds: GeoBounds,
    private val options: StaticImageSourceOptionsDto = StaticImageSourceOptionsDto(),
) : SourceDto() {

    override fun toSource(
        key: String?,
        context: ImportContext,
    ): ImageSource? {
        val httpClient = context.httpClient
        if (httpClient == null) {
            val severity = Severity.Warn
            // Log writers are called only when the configured minimum severity is at or below
            // Warn, and each writer gets the same prefixed tag.
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(
                        severity,
                        "Unable to create HttpStaticImageSource due to not having " +
                            "access to an HTTP client",
                        tag,
                        null,
                    )
                }
            }
            return null
        }
        return options.createSource(
            key = key,
            source = image,
            bounds = bounds,
            httpClient = httpClient,
        )
    }
}
