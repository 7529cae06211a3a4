/*
 * Deserializes the LayerDto subtype serialized under the name "BackgroundLayer" into a
 * BackgroundLayer. Omitted options fall back to the default BackgroundLayerOptionsDto values.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.background.BackgroundLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BackgroundLayer")
public class BackgroundLayerDto(
    private val options: BackgroundLayerOptionsDto = BackgroundLayerOptionsDto()
) : LayerDto() {
    /**
     * Neither context nor sources is used here, because the layer depends only on its options.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): BackgroundLayer =
        BackgroundLayer(options.toOptions())
}
