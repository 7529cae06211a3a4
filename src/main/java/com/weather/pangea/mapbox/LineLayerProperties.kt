/*
 * Describes a Mapbox line style layer as serializable properties, with JSON keys such as maxzoom
 * and source-layer, and turns them into a layer.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * kotlinx.serialization uses "line" as this class's type value when it is handled polymorphically.
 */
@SerialName("line")
@Serializable
internal data class LineLayerProperties(
        override val id: String? = null,
        override val source: String? = null,
        @SerialName("maxzoom") override val maxZoom: Double? = null,
        @SerialName("minzoom") override val minZoom: Double? = null,
        @SerialName("source-layer") internal val sourceLayer: String? = null,
        override val slot: String? = null,
        override val transition: Transition? = null,
        internal val filter: JsonArray? = null,
        internal val paint: LinePaint? = null,
        internal val layout: LineLayout? = null
) : LayerProperties() {
    /**
     * Builds from the id and sourceId arguments, not from the id and source properties.
     */
    override fun createLayer(id: String, sourceId: String): MapboxLayer = createLineLayer(id, sourceId)
}
