package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.vector.VectorSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

private const val TAG = "VectorLayerImport"

@Serializable
@SerialName("VectorLayer")
internal class VectorLayerDto(
  @Serializable(with = LayerSourceSerializer::class) private val source: SourceDto,
  private val style: JsonArray,
  private val options: VectorLayerOptionsDto = VectorLayerOptionsDto()
) : LayerDto() {
  /**
   * Returns null when no vector source resolves. Sources created here reach the shared map only
   * after the layer is built, and are disposed otherwise.
   */
  override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): VectorLayer? {
    var layer: VectorLayer? = null
    val createdSources = mutableListOf<Source>()
    // Collects every source created while building the layer
    val createLayerSourceFn: (Source) -> Unit = { createdSources.add(it) }

    val source: VectorSource? = when (source) {
      // If this is a reference we need to line it up against all available sources
      is SourceReference -> {
        // A reference creates nothing, so on failure there is nothing to dispose.
        when (val vectorSource = sources[source.id]) {
          null -> {
            val severity = Severity.Warn
            // Each warning reaches every writer, but only when the configured minimum severity
            // allows Warn.
            if (PangeaLogConfig.minSeverity <= severity) {
              val message = "Unable to find source \"${source.id}\""
              val tag = "${PangeaLogConfig.tag}: $TAG"
              for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
              }
            }
            null
          }
          !is VectorSource -> {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
              val message = "Source \"${source.id}\" is wrong type"
              val tag = "${PangeaLogConfig.tag}: $TAG"
              for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
              }
            }
            null
          }
          else -> vectorSource
        }
      }

      // If this is not a reference we DO need to tread water making sure any sources that get
      // created while instantiating this source (for example if this is a Composite Source) get
      // added to the list of available sources so that they can be reused
      else -> {
        when (val vectorSource =
          source.toSource(null, context, sources, createLayerSourceFn)) {
          null -> {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
              val tag = "${PangeaLogConfig.tag}: $TAG"
              for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Unable to create source for layer", tag, null)
              }
            }
            null
          }
          !is VectorSource -> {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
              val tag = "${PangeaLogConfig.tag}: $TAG"
              for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Source for layer is wrong type", tag, null)
              }
            }
            // Clean up any source that had been created
            vectorSource.dispose()
            null
          }
          else -> vectorSource
        }?.also {
          // Track the resolved source as well, so it is registered for reuse on success or
          // disposed with the rest on failure.
          createLayerSourceFn(it)
        }
      }
    }

    // Always need a source
    if (source == null) {
      // Nothing was added to the shared map yet, so only the tracked sources need disposing.
      createdSources.dispose()
    } else {
      try {
        val createLayerWithSourceFn: (Source) -> Unit = { createdSources.add(it) }
        layer = VectorLayer(
          source,
          options.toOptions().withStyle(style.toString())
        )

        if (createdSources.isNotEmpty()) {
          // Registered by id; an existing entry with the same id is replaced.
          createdSources.forEach { sources[it.id] = it }
        }
      } catch (th: IllegalArgumentException) {
        createdSources.dispose()
        throw th
      }
    }

    return layer
  }
}
