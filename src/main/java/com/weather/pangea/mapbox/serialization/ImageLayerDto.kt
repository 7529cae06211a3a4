/*
 * Converts a serialized image layer into an ImageLayer, getting its source either by id from the
 * shared sources map or by building it inline. Sources built inline are gathered in a local list,
 * which is disposed if the layer cannot be built, and are put into the shared map only once the
 * layer exists. A missing or wrongly typed source is logged and gives null rather than an
 * exception.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.image.ImageLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.image.ImageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "ImageLayerImport"

/** Serializable class that represents an [ImageLayer] */
@Serializable
@SerialName("ImageLayer")
public class ImageLayerDto(
    @Serializable(LayerSourceSerializer::class) private val source: SourceDto,
    private val options: ImageLayerOptionsDto = ImageLayerOptionsDto(),
) : LayerDto() {
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        val sourceList: MutableList<Source> = mutableListOf()
        // Passed to toSource, so any source it hands back through this callback also lands in the
        // list.
        val addSourceToList: (Source) -> Unit = { sourceList.add(it) }
        // Referenced sources are looked up only; inline sources are created and collected
        val imageSource = when (val rc = source) {
            is SourceReference -> sources[rc.id].also {
                if (it == null) {
                    Logger.warn(TAG) { "Unable to find source \"${rc.id}\"" }
                } else if (it !is ImageSource) {
                    // A referenced source of the wrong type is not in the list, so it is not
                    // disposed; the cast below turns it into null.
                    Logger.warn(TAG) { "Source \"${rc.id}\" is wrong type" }
                }
            }
            else -> rc.toSource(null, context, sources, addSourceToList)
                .also {
                    if (it == null) {
                        Logger.warn(TAG) { "Unable to create source for layer" }
                    }
                }
                ?.takeIf {
                    (it is ImageSource).also { condition ->
                        if (!condition) {
                            Logger.warn(TAG) { "Source for layer is wrong type" }
                            // A wrongly typed inline source is disposed at once and never added to
                            // the list.
                            it.dispose()
                        }
                    }
                }
                ?.also(addSourceToList)
        } as? ImageSource
        if (imageSource == null) {
            sourceList.dispose()
            return null
        }
        return try {
            ImageLayer(
                source = imageSource,
                options = options.toOptions(),
            ).apply {
                // Registering sources only after construction succeeds leaves the shared map
                // untouched on failure; an existing id is overwritten.
                if (sourceList.isNotEmpty()) {
                    sourceList.forEach { sources[it.id] = it }
                }
            }
        } catch (t: IllegalArgumentException) {
            // Only IllegalArgumentException triggers disposal before rethrowing; other exceptions
            // propagate without it.
            sourceList.dispose()
            throw t
        }
    }
}
