/*
 * Holds the JSON-decoded settings of a circle layer, with every property nullable and defaulting
 * to null, and builds the map layer from them by delegating to createCircleLayer.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * The serial name "circle" identifies this class when LayerProperties are decoded polymorphically,
 * and the kebab-case and lowercase JSON keys are mapped onto the camel-case properties.
 */
@Serializable
@SerialName("circle")
internal data class CircleLayerProperties(
    override val id: String? = null,
    override val source: String? = null,
    @SerialName("maxzoom") override val maxZoom: Double? = null,
    @SerialName("minzoom") override val minZoom: Double? = null,
    @SerialName("source-layer") internal val sourceLayer: String? = null,
    override val slot: String? = null,
    override val transition: Transition? = null,
    internal val filter: JsonArray? = null,
    internal val paint: CirclePaint? = null,
    internal val layout: CircleLayout? = null
) : LayerProperties() {

    /**
     * Uses the passed id and sourceId rather than the nullable id and source properties.
     */
    override fun createLayer(id: String, sourceId: String): MapboxLayer {
        return createCircleLayer(id, sourceId)
    }
}
