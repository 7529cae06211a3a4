/*
 * Reads a serialized layer entry tagged "LocationLayer" and builds the layer from its options,
 * using default options when none are given.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.Layer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationLayer")
internal class LocationLayerDto(
    private val options: LocationLayerOptionsDto = LocationLayerOptionsDto()
) : LayerDto() {
    /**
     * The layer comes only from the options; neither the context nor the sources map is read or
     * changed.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer =
        options.createLayer()
}
