/*
 * Converts a deserialized GeoJSONFeatureSource entry into a FeatureSource during import. toSource
 * branches on the JSON shape. An object, or a string whose text starts with a brace, becomes an
 * inline GeoJsonFeatureSource. Any other string becomes an HttpGeoJsonFeatureSource that uses the
 * import context's HTTP client. With no client, it logs a warning and returns null. Other shapes
 * throw IllegalArgumentException.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.LogWriter
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.feature.FeatureSource
import com.weather.pangea.source.feature.GeoJsonFeatureSource
import com.weather.pangea.source.feature.HttpGeoJsonFeatureSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val TAG = "GeoJsonFeatureSourceImport"

@Serializable
@SerialName("GeoJSONFeatureSource")
internal class GeoJsonFeatureSourceDto(
    private val geoJSON: JsonElement,
    private val options: GeoJsonFeatureSourceOptionsDto = GeoJsonFeatureSourceOptionsDto()
) : SourceDto() {

    override fun toSource(key: String?, context: ImportContext): FeatureSource? {
        // The id from options takes priority over the map key. If both are null, each branch
        // generates an id, and the prefix depends on which source type is built.
        val id: String? = (options.id.value ?: key)
        return when (geoJSON) {
            is JsonObject -> {
                // The parsed object is turned back into JSON text, because GeoJsonFeatureSource is
                // built from a string.
                GeoJsonFeatureSource(geoJSON.toString(), id ?: nextId("geo-json-feature-source"))
            }
            is JsonPrimitive -> {
                if (geoJSON.isString) {
                    val geoJsonString = geoJSON.content
                    // A string starting with "{" is inline GeoJSON; anything else is treated as a URL.
                    if ("^\\s*\\{".toRegex().matchesAt(geoJsonString, 0)) {
                        GeoJsonFeatureSource(geoJsonString, id ?: nextId("geo-json-feature-source"))
                    } else {
                        val httpClient = context.httpClient
                        if (httpClient == null) {
                            val severity = Severity.Warn
                            // The warning goes to every configured writer, and only when the
                            // minimum severity is Warn or lower.
                            if (PangeaLogConfig.minSeverity <= severity) {
                                val tag = "${PangeaLogConfig.tag}: $TAG"
                                for (writer: LogWriter in PangeaLogConfig.logWriterList) {
                                    writer.log(
                                        severity,
                                        "Unable to create HttpGeoJsonFeatureSource due to not having access to an HTTP client",
                                        tag,
                                        null
                                    )
                                }
                            }
                            // A missing client yields null instead of an exception, so the import
                            // gets no source.
                            return null
                        }

                        HttpGeoJsonFeatureSource(
                            geoJsonString,
                            httpClient = httpClient,
                            id = id ?: nextId("http-geo-json-feature-source")
                        )
                    }
                } else {
                    // Numbers, booleans and JSON null are rejected here.
                    throw IllegalArgumentException("$geoJSON is not a valid GeoJsonFeatureSource argument")
                }
            }
            else -> {
                // Arrays fall through to this branch.
                throw IllegalArgumentException("$geoJSON is not a valid GeoJsonFeatureSource argument")
            }
        }
    }
}
