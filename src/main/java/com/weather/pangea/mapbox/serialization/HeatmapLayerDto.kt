/*
 * Builds a heatmap Layer from its serialized form by resolving the layer's source and then
 * creating the layer from the options. The source is either looked up by id in the shared sources
 * map or built inline, and only a FeatureSource is accepted. Sources built here are tracked
 * locally and disposed if resolution, layer creation or an IllegalArgumentException fails; they
 * are added to the shared map only once a layer exists.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.layer.Layer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.FeatureSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "HeatmapLayerImport"

// Sends a warning to every configured log writer when warnings are enabled.
private fun logWarn(message: String) {
    val severity = Severity.Warn
    if (PangeaLogConfig.minSeverity <= severity) {
        val tag = "${PangeaLogConfig.tag}: $TAG"
        for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, message, tag, null)
        }
    }
}

@Serializable
@SerialName("HeatmapLayer")
internal class HeatmapLayerDto(
    @Serializable(with = LayerSourceSerializer::class) private val source: SourceDto,
    private val options: HeatmapLayerOptionsDto = HeatmapLayerOptionsDto()
) : LayerDto() {
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        // Holds every source this call builds, so failure paths can dispose them and success can
        // add them to the shared map.
        val createdSources = mutableListOf<Source>()
        val addCreatedSource: (Source) -> Unit = { createdSources.add(it) }
        val resolvedSource: Source? = when (source) {
            is SourceReference -> sources[source.id].let { src ->
                if (src == null) {
                    logWarn("Unable to find source \"${source.id}\"")
                    null
                } else if (src !is FeatureSource) {
                    logWarn("Source \"${source.id}\" is wrong type")
                    null
                } else {
                    src
                }
            }
            else -> source.toSource(null, context, sources, addCreatedSource)
                .let { src ->
                if (src == null) {
                    logWarn("Unable to create source for layer")
                    null
                } else if (src !is FeatureSource) {
                    logWarn("Source for layer is wrong type")
                    // The rejected inline source is disposed here because it has not yet been
                    // added to createdSources.
                    src.dispose()
                    null
                } else {
                    // Added only after the type check, so a source of the wrong type is never
                    // disposed twice.
                    addCreatedSource(src)
                    src
                }
            }
        }
        
        return if (resolvedSource == null) {
            createdSources.dispose()
            null
        } else {
            try {
                // Both branches yield only a FeatureSource or null, so this cast holds.
                options.createLayer(resolvedSource as FeatureSource).also { layer ->
                    if (createdSources.isNotEmpty()) {
                        if (layer == null) {
                            createdSources.dispose()
                        } else {
                            // A referenced source leaves createdSources empty, so the shared map
                            // changes only when this call built a source.
                            createdSources.forEach { sources[it.id] = it }
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                // Built sources are disposed before rethrowing, since no layer will own them.
                createdSources.dispose()
                throw e
            }
        }
    }
}
