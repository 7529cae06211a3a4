/*
 * Converts a serialized raster layer description into a RasterLayer, and converts a RasterLayer
 * back into that description. The layer's source is either a reference looked up by id in the
 * shared sources map, or an inline description that is built on the spot. Any mismatch or failure
 * is logged as a warning and yields null. Sources created during the import are collected in a
 * local list and written into the shared map only after the layer is built; otherwise they are
 * disposed, so a failed layer adds nothing to the map. toDto always writes the source as a
 * reference, so reimporting it needs that source already in the map.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.raster.RasterSource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "RasterLayerImport"

/** Data transfer object for creating [RasterLayer][com.weather.pangea.layer.raster.RasterLayer] instances. */
@Serializable
@SerialName("RasterLayer")
public class RasterLayerDto internal constructor(
    @Serializable(LayerSourceSerializer::class)
    private val source: SourceDto,
    private val options: RasterLayerOptionsDto = RasterLayerOptionsDto()
) : LayerDto() {
    /**
     * Returns null for a missing or unusable source. If building the layer throws
     * IllegalArgumentException, the method disposes the sources it made and rethrows.
     */
    override fun toLayer(
        context: ImportContext,
        sources: MutableMap<String, Source>
    ): Layer? {
        // Sources created for this layer; registered on success, disposed on failure
        val sourceToDispose = mutableListOf<Source>()
        // Passed to toSource so that any sources made while building an inline source land in the
        // same cleanup list.
        val addSource: (Source) -> Unit = { sourceToDispose.add(it) }
        val source: Source? = when (val source = this.source) {
            is SourceReference -> {
                val createdSource = sources[source.id]
                // A referenced source is reused as is and never added to the disposal list,
                // because the map already holds it.
                if (createdSource != null && createdSource !is RasterSource) {
                    // The severity check comes first, so the tag string is built only when a
                    // warning will actually be written; every configured writer receives the same
                    // message.
                    if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(Severity.Warn, "Source \"${source.id}\" is wrong type", tag, null)
                        }
                    }
                    null
                } else if (createdSource == null) {
                    if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(Severity.Warn, "Unable to find source \"${source.id}\"", tag, null)
                        }
                    }
                    null
                } else {
                    createdSource
                }
            }
            else -> {
                val createdSource = source.toSource(null, context, sources, addSource)
                if (createdSource == null) {
                    if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(Severity.Warn, "Unable to create source for layer", tag, null)
                        }
                    }
                    null
                } else if (createdSource !is RasterSource) {
                    if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(Severity.Warn, "Source for layer is wrong type", tag, null)
                        }
                    }
                    // This source is disposed directly because it was never added to the list;
                    // anything toSource added is disposed with the list below.
                    createdSource.dispose()
                    null
                } else {
                    addSource(createdSource)
                    createdSource
                }
            }
        }
        return if (source == null) {
            sourceToDispose.dispose()
            null
        } else {
            try {
                // This cast cannot fail, because every non-null branch above yields a
                // RasterSource.
                val createdSource = source as RasterSource
                val layer = RasterLayer(createdSource, options.toOptions())
                // Each source is keyed by its id, so a later source with an id already in the map
                // replaces the earlier entry.
                if (sourceToDispose.isNotEmpty()) {
                    sourceToDispose.forEach { sources[it.id] = it }
                }
                layer
            } catch (e: IllegalArgumentException) {
                // Sources made for this layer are released before the exception escapes, leaving
                // the shared map unchanged.
                sourceToDispose.dispose()
                throw e
            }
        }
    }
}

public fun RasterLayer.toDto(): RasterLayerDto = RasterLayerDto(
    source = SourceReference(source.id),
    options = RasterLayerOptionsDto(
        blendingEnabled = blendingEnabled,
        isAnimate = isAnimate,
        brightness = brightness,
        contrast = contrast,
        hue = hue,
        interpolation = interpolation,
        saturation = saturation,
        elevation = elevation,
        fadeIn = fadeIn,
        fadeOut = fadeOut,
        id = NullForUndefined(id),
        opacity = opacity,
        slidingEnabled = slidingEnabled,
        slot = slot,
        timeRange = timeRange,
        zoomRange = zoomRange
    )
)
