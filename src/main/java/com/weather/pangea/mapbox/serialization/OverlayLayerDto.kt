/*
 * Builds a Layer from a serialized overlay-layer description. The source is either looked up by id
 * in the shared sources map or built inline from the nested description. Sources created during an
 * inline build are collected in a list. They are added to the shared map only when a layer
 * results, and are disposed otherwise, including when layer creation throws
 * IllegalArgumentException, which is then rethrown. A missing or wrong-type source is logged as a
 * warning to the configured writers and yields a null layer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.layer.Layer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.overlay.OverlaySource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "OverlayLayerImport"

/**
 * Overlay layer.
 */
@Serializable
@SerialName("OverlayLayer")
internal class OverlayLayerDto(
    @Serializable(with = LayerSourceSerializer::class)
    private val source: SourceDto,
    private val options: OverlayLayerOptionsDto = OverlayLayerOptionsDto()
) : LayerDto() {
    /**
     * Returns null, not an exception, when the source cannot be resolved or when createLayer
     * returns null.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        var overlaySource: Source? = null
        var layer: Layer? = null

        val disposables: MutableList<Source> = mutableListOf()
        // Passed into toSource so that every source it reports during the inline build is
        // collected for later registration or disposal.
        val createLayerWithSource1: (Source) -> Unit = { disposables += it }

        // Referenced sources are shared; inline sources are created for this layer and tracked for disposal.
        if (source is SourceReference) {
            // Shared sources never enter disposables, so this method neither disposes nor
            // re-registers them.
            overlaySource = sources[source.id]
            if (overlaySource == null) {
                val severity = Severity.Warn
                // A warning is written only when the configured minimum severity is at or below
                // Warn, and then to each writer in the list.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "Unable to find source \"${source.id}\""
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, null)
                    }
                }
            } else if (overlaySource !is OverlaySource) {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "Source \"${source.id}\" is wrong type"
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, tag, null)
                    }
                }
                // The wrong-type shared source is not disposed, since other layers may still use
                // it.
                overlaySource = null
            }
        } else {
            overlaySource =
                source.toSource(
                    null,
                    context,
                    sources,
                    createLayerWithSource1
                )
            if (overlaySource == null) {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, "Unable to create source for layer", tag, null)
                    }
                }
            } else if (overlaySource !is OverlaySource) {
                val severity = Severity.Warn
                if (PangeaLogConfig.minSeverity <= severity) {
                    val tag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, "Source for layer is wrong type", tag, null)
                    }
                }
                // A freshly built source of the wrong type is disposed here, because no layer will
                // take it.
                overlaySource.dispose()
                overlaySource = null
            }
            // Tracks the inline source alongside the others, so its fate follows the layer result.
            overlaySource?.let { createLayerWithSource1(it) }
        }

        if (overlaySource != null) {
            // call to createLayer may throw exception if options are invalid
            try {
                layer = options.createLayer(overlaySource)
                // On the reference path the list stays empty, so nothing is registered or
                // disposed.
                if (disposables.isNotEmpty()) {
                    if (layer == null) {
                        // dispose disposables as we didn't get a layer
                        disposables.dispose()
                    } else {
                        // register the sources created for this layer
                        for (disposable in disposables) {
                            // Keyed by each source's id, so an existing entry with the same id is
                            // replaced.
                            sources += disposable.id to disposable
                        }
                    }
                }
            } catch (ex: IllegalArgumentException) {
                // Created sources are released before rethrowing, so a failed import leaves none
                // behind.
                disposables.dispose()
                throw ex
            }
        } else {
            // No usable source, so dispose any sources created for this layer.
            disposables.dispose()
        }
        return layer
    }
}
