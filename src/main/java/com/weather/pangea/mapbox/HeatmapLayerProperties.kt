/*
 * Describes a heatmap style layer read from JSON, mapping each style key to a nullable property
 * that stays null when the key is absent. It gives the LayerProperties base a factory that builds
 * the matching heatmap layer.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
@SerialName("heatmap")
internal class HeatmapLayerProperties(
    @SerialName("id") internal override val id: String? = null,
    @SerialName("source") internal override val source: String? = null,
    @SerialName("maxzoom") internal override val maxZoom: Double? = null,
    @SerialName("minzoom") internal override val minZoom: Double? = null,
    @SerialName("source-layer") internal val sourceLayer: String? = null,
    @SerialName("slot") internal override val slot: String? = null,
    @SerialName("filter") internal val filter: JsonArray? = null,
    @SerialName("transition") internal override val transition: Transition? = null,
    @SerialName("paint") internal val paint: HeatmapPaint? = null,
    @SerialName("layout") internal val layout: HeatmapLayout? = null,
) : LayerProperties() {
    /**
     * Builds the layer from the id and sourceId arguments, not from the stored id and source
     * fields.
     */
    protected override fun createLayer(id: String, sourceId: String): MapboxLayer = createHeatmapLayer(id, sourceId)
}
