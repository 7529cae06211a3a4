package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.visual.GridContourStyle
import com.weather.pangea.visual.GridRasterStyle
import com.weather.pangea.visual.GridStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "GridLayer"; its source is written through LayerSourceSerializer and
 * becomes either a SourceReference to a source already in the import map or an inline source
 * definition.
 */
@Serializable
@SerialName("GridLayer")
class GridLayerDto(
    @Serializable(with = LayerSourceSerializer::class)
    private val source: SourceDto,
    private val style: GridStyleDto,
    private val options: GridLayerOptionsDto = GridLayerOptionsDto()
) : LayerDto() {
    /**
     * Resolves the grid source, then builds the layer through options.createLayer, whose
     * sourceFactory resolves the palette source the same way. Returns null when the main source
     * cannot be resolved or createLayer yields null. Sources built here are put into the map only
     * when a layer results.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        val createdSources = mutableListOf<Source>()
        // Passed to every toSource call so that each newly built source is recorded, including any
        // that toSource reports through the callback. The list is then cleaned up on failure or
        // registered on success.
        val createSource: (Source) -> (Unit) = { source: Source -> createdSources.add(source) }
        val layerSource = when (source) {
            is SourceReference -> {
                // A referenced source belongs to the caller's map, so it is never added to
                // createdSources and never disposed here.
                val referencedSource = sources[source.id]
                when {
                    referencedSource == null -> {
                        Logger.warn(TAG) { "Unable to find source \"${source.id}\"" }
                        null
                    }

                    // Only a GridSource is accepted; any other source type found under the id is
                    // logged and treated like a missing one.
                    referencedSource is GridSource -> referencedSource

                    else -> {
                        Logger.warn(TAG) { "Source \"${source.id}\" is wrong type" }
                        null
                    }
                }
            }

            else -> {
                val newSource = source.toSource(key = null, context, sources, createSource)

                // Only a GridSource result reaches createSource through the trailing also. Null or
                // wrong-type results are not recorded.
                when {
                    newSource == null -> {
                        Logger.warn(TAG) { "Unable to create source for layer" }
                        null
                    }

                    newSource is GridSource -> newSource

                    else -> {
                        Logger.warn(TAG) { "Source for layer is wrong type" }
                        // A wrong-type source built inline is disposed at once, because it is not
                        // recorded and nothing else holds it.
                        newSource.dispose()
                        null
                    }
                }?.also(createSource)
            }
        }

        // Sources recorded before the failure, such as ones reported through the callback, are
        // disposed before giving up.
        if (layerSource == null) {
            createdSources.dispose()
            return null
        }

        try {
            // If the palette source cannot be resolved, sourceFactory returns null rather than
            // throwing.
            val layer = options.createLayer(
                source = layerSource,
                style = style.toStyle(),
                sourceFactory = { paletteSource ->
                    val layerPaletteSource = when (paletteSource) {
                        is SourceReference -> {
                            val source = sources[paletteSource.id]
                            when {
                                source == null -> {
                                    Logger.warn(TAG) { "Unable to find source \"${paletteSource.id}\"" }
                                    null
                                }

                                source is GridSource -> source

                                else -> {
                                    Logger.warn(TAG) { "Source \"${paletteSource.id}\" is wrong type" }
                                    null
                                }
                            }
                        }

                        else -> {
                            // An inline palette source goes through the same createSource
                            // callback, so it is disposed or registered together with the main
                            // source.
                            val source = paletteSource.toSource(key = null, context, sources, createSource)

                            when {
                                source == null -> {
                                    Logger.warn(TAG) { "Unable to create source for layer" }
                                    null
                                }

                                source is GridSource -> source

                                else -> {
                                    Logger.warn(TAG) { "Source for layer is wrong type" }
                                    source.dispose()
                                    null
                                }
                            }?.also(createSource)
                        }
                    }

                    layerPaletteSource
                }
            )

            // For example, an inline main source with id "a" and an inline palette source "b" are
            // both stored in the map under those ids. If createLayer returned null, both are
            // disposed instead.
            if (createdSources.isNotEmpty()) {
                if (layer == null) {
                    createdSources.dispose()
                } else {
                    for (source in createdSources) {
                        // An entry already stored under the same id is replaced.
                        sources[source.id] = source
                    }
                }
            }

            return layer
        } catch (e : IllegalArgumentException) {
            // Dispose sources if an error is thrown
            createdSources.dispose()
            // The error is rethrown after cleanup, so callers still see the original
            // IllegalArgumentException.
            throw e
        }
    }
}

/**
 * Tag shared by every warning logged during grid layer import.
 */
private const val TAG = "GridLayerImport"

/**
 * The source and palette source are always exported as SourceReference by id, never inline.
 * Importing this DTO therefore needs those sources present in the map under the same ids.
 */
fun GridLayer<*>.toDto(): GridLayerDto = GridLayerDto(
    source = SourceReference(source.id),
    style = style.toDto(),
    options = GridLayerOptionsDto(
        blendingEnabled = blendingEnabled,
        tweeningEnabled = tweeningEnabled,
        isAnimate = isAnimate,
        paletteSource = paletteSource?.let { SourceReference(it.id) },
        fadeIn = fadeIn,
        fadeOut = fadeOut,
        id = NullForUndefined(id),
        opacity = opacity,
        slidingEnabled = slidingEnabled,
        slot = slot,
        timeRange = timeRange,
        zoomRange = zoomRange,
    )
)

/**
 * Each isoband and isoline pair is mapped to its DTO form. For isobands only the color is kept,
 * and for isolines the color and width.
 */
fun GridStyle.toDto(): GridStyleDto = when (this) {
    is GridContourStyle -> GridContourStyleDto(
        options = GridContourStyleOptionsDto(
            isobands = isobands.map { (range, style) -> IsobandDto(IsobandStyleDto(style.color), range) },
            isolines = isolines.map { (level, style) -> IsolineDto(IsolineStyleDto(style.color, style.width), level) },
            resolution = resolution,
        ),
    )

    is GridRasterStyle -> GridRasterStyleDto(
        palette = palette,
        options = GridRasterStyleOptionsDto(
            contrast = contrast,
            hue = hue,
            interpolation = interpolation,
            palettes = palettes,
            paletteInterpolation = paletteInterpolation,
        ),
    )
}
