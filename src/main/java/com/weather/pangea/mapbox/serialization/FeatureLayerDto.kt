/*
 * Turns serialized feature layer descriptions into FeatureLayer objects and turns those layers
 * back into descriptions. On import, toLayer gets a FeatureSource in one of two ways: it looks up
 * a referenced source in the shared sources map, or it builds an inline source. Any sources it
 * creates are kept in a local list. They are added to the map only if options.createLayer returns
 * a layer; otherwise they are disposed. On export, the source is always written as a reference by
 * id, and the options are copied through FeatureLayerOptions.toDto and Declutterer.toDto.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.geography.Declutterer
import com.weather.pangea.geography.GeoDeclutterer
import com.weather.pangea.geography.MercatorDeclutterer
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.feature.FeatureLayerOptions
import com.weather.pangea.map.Surface
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.overlay.ShapeType
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.FeatureSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Suffix added to PangeaLogConfig.tag for each warning this import writes.
 */
private const val TAG = "FeatureLayerImport"

@Serializable
@SerialName("FeatureLayer")
class FeatureLayerDto(
    @Serializable(with = LayerSourceSerializer::class) private val source: SourceDto,
    private val options: FeatureLayerOptionsDto = FeatureLayerOptionsDto()
) : LayerDto() {
    /**
     * Returns null when the source can't be found, can't be built or isn't a FeatureSource. A
     * referenced source that fails the check is only logged, never disposed, because it stays in
     * the caller's map.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        // Sources created while importing this layer; they are only registered once the layer exists
        val layerSources: MutableList<Source> = mutableListOf()
        // Passed to toSource so that nested sources created while building an inline source are
        // collected too. The inline source itself is added through the same lambda.
        val sourceCollector: (Source) -> Unit = { layerSources.add(it) }

        val source = when(source) {
                is SourceReference -> {
                    val id = source.id
                    val s = sources[id]
                    when(s) {
                        null -> {
                            // Each warning is written to every configured writer, but only when
                            // the minimum severity lets Warn through.
                            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                                val message = "Unable to find source \"$id\""
                                val tag = "${PangeaLogConfig.tag}: $TAG"
                                for (writer in PangeaLogConfig.logWriterList) {
                                    writer.log(Severity.Warn, message, tag, null)
                                }
                            }
                            null
                        }
                        !is FeatureSource -> {
                            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                                val message = "Source \"$id\" is wrong type"
                                val tag = "${PangeaLogConfig.tag}: $TAG"
                                for (writer in PangeaLogConfig.logWriterList) {
                                    writer.log(Severity.Warn, message, tag, null)
                                }
                            }
                            null
                        }
                        else -> s
                    }
                }
                else -> source.toSource(null, context, sources, sourceCollector).let {
                    if (it == null) {
                        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                            val tag = "${PangeaLogConfig.tag}: $TAG"
                            for (writer in PangeaLogConfig.logWriterList) {
                                writer.log(Severity.Warn, "Unable to create source for layer", tag, null)
                            }
                        }
                        null
                    } else if(it is FeatureSource) {
                        it
                    } else {
                        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                            val tag = "${PangeaLogConfig.tag}: $TAG"
                            for (writer in PangeaLogConfig.logWriterList) {
                                writer.log(Severity.Warn, "Source for layer is wrong type", tag, null)
                            }
                        }
                        it.dispose()
                        null
                    }
                }.also {
                    // Adds the built inline source to layerSources, so it is registered or
                    // disposed together with any nested sources.
                    it?.let (sourceCollector)
                }
            } ?: run {
                layerSources.dispose()
                return null
            }

            // Sources are written into the map by id only after a layer exists, replacing any
            // entry with the same id. A null layer or an IllegalArgumentException disposes them
            // instead, and the exception is rethrown.
            return try {
                options.createLayer(source, context).also {
                    if (layerSources.isNotEmpty()) {
                        if (it == null) {
                            layerSources.dispose()
                        } else {
                            layerSources.forEach { source -> sources[source.id] = source }
                        }
                    }
                }
            } catch(ex: IllegalArgumentException) {
                layerSources.dispose()
                throw ex
            }
    }
}

fun FeatureLayer.toDto(excludeDefaults: Boolean): FeatureLayerDto {
    // The source is always exported as a reference, so importing this result needs a source with
    // that id already in the sources map.
    val source = SourceReference(source.id)
    val options = with(toOptions()) {
        toDto(
            if(!excludeDefaults || order != listOf(ShapeType.POLYGON, ShapeType.LINE, ShapeType.CIRCLE, ShapeType.IMAGE, ShapeType.TEXT)) {
                order
            } else {
                null
            },
            imageCollisionPadding,
            imageOverlapEnabled,
            pitchAlignment,
            pitchScale,
            rotationAlignment,
            textCollisionPadding,
            textLineRepeat,
            textLineUpright,
            textOverlapEnabled,
            textLineCentered
        )
    }
    return FeatureLayerDto(source, options)
}

/**
 * The parameters share names with options properties and shadow them in the body, so the values
 * passed in are the ones written to the DTO.
 */
fun FeatureLayerOptions.toDto(
    order: List<ShapeType>?,
    imageCollisionPadding: Double,
    imageOverlapEnabled: Boolean,
    pitchAlignment: Surface,
    pitchScale: Boolean,
    rotationAlignment: Surface,
    textCollisionPadding: Double,
    textLineRepeat: Double,
    textLineUpright: Boolean,
    textOverlapEnabled: Boolean,
    textLineCentered: Boolean
): FeatureLayerOptionsDto = FeatureLayerOptionsDto(
    blendingEnabled,
    clusterEnabled,
    clusterMaximumZoomLevel.toDouble(),
    clusterMinimumPoints,
    clusterSpread,
    featureDeclutterer?.toDto(),
    dedupingEnabled,
    NullForUndefined(featureStyler?.toDto("FeatureLayerExport")),
    NullForUndefined(featureComparator?.toDto("FeatureLayerExport", Comparator<com.weather.pangea.data.Feature> { a, b -> b.weight.compareTo(a.weight) })),
    NullForUndefined(clusterStyler?.toDto("FeatureLayerExport")),
    featureFilterer?.toDto("FeatureLayerExport"),
    NullForUndefined(order),
    imageCollisionPadding,
    imageOverlapEnabled,
    pitchAlignment,
    pitchScale,
    rotationAlignment,
    textCollisionPadding,
    textLineRepeat,
    textLineUpright,
    textOverlapEnabled,
    circleScale,
    lineScale,
    imageScale,
    textScale,
    polygonScale,
    textLineCentered,
    fadeIn,
    fadeOut,
    NullForUndefined(id),
    opacity,
    slidingEnabled,
    slot,
    timeRange,
    zoomRange,
    isAnimate)

/**
 * Only GeoDeclutterer and MercatorDeclutterer produce a DTO; any other Declutterer gives null. For
 * a GeoDeclutterer, interpolationEnabled becomes "LINEAR" when true and "NONE" when false.
 */
internal fun Declutterer.toDto(): DecluttererDto? = when(this) {
    is GeoDeclutterer ->
        GeoDecluttererDto(steps.map { GeoDeclutterStepDto(it.zoomLevel, it.distance) }, if(interpolationEnabled) {
            "LINEAR"
        } else {
            "NONE"
        })
    is MercatorDeclutterer ->
        MercatorDecluttererDto(spread, dimension)
    else -> null
}
