/*
 * Describes a Mapbox background layer in serializable form and turns it into a MapboxLayer.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * The serial name "background" identifies this type when it is encoded or decoded polymorphically,
 * and the dashed or lowercase JSON keys map onto the camelCase fields.
 */
@SerialName("background")
@Serializable
internal data class BackgroundLayerProperties(
    override val id: String? = null,
    override val source: String? = null,
    @SerialName("maxzoom") override val maxZoom: Double? = null,
    @SerialName("minzoom") override val minZoom: Double? = null,
    @SerialName("source-layer") val sourceLayer: String? = null,
    override val slot: String? = null,
    override val transition: Transition? = null,
    val filter: JsonArray? = null,
    val paint: BackgroundPaint? = null,
    val layout: BackgroundLayout? = null,
) : LayerProperties() {
    /**
     * Only id reaches createBackgroundLayer, so sourceId does not affect the result.
     */
    override fun createLayer(id: String, sourceId: String): MapboxLayer = createBackgroundLayer(id)
}
