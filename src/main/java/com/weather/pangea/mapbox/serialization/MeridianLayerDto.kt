/*
 * Serializable description of a meridian layer, tagged "MeridianLayer", whose only data is its
 * options, which default to a freshly constructed options DTO when absent from input.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.debug.MeridianLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for [MeridianLayer]
 */
@Serializable
@SerialName("MeridianLayer")
public class MeridianLayerDto(
    private val options: MeridianLayerOptionsDto = MeridianLayerOptionsDto()
) : LayerDto() {

    /**
     * Builds the layer from the options alone, without reading the import context or looking up
     * anything in sources.
     */
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): MeridianLayer {
        // Each call creates a new layer.
        return MeridianLayer(options.toOptions())
    }
}
