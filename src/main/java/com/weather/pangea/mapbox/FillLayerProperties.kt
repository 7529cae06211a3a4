package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * Properties of a fill layer, serialized with the type name `fill`.
 *
 * @param id A unique layer id.
 * @param source The id of the source the layer uses.
 * @param maxZoom The maximum zoom level at which the layer will be visible.
 * @param minZoom  The minimum zoom level at which the layer will be visible.
 * @param sourceLayer the layer to use within a source
 * @param slot The slot the layer is placed in.
 * @param filter Filter expression applied to the features of the layer.
 * @param paint Layer paint properties
 * @param transition Transition applied to paint properties.
 * @param layout Layer layout properties
 */
@Serializable
@SerialName("fill")
data class FillLayerProperties(
    override val id: String? = null,
    override val source: String? = null,
    @SerialName("maxzoom")
    override val maxZoom: Double? = null,
    @SerialName("minzoom")
    override val minZoom: Double? = null,
    @SerialName("source-layer")
    internal val sourceLayer: String? = null,
    override val slot: String? = null,
    internal val filter: JsonArray? = null,
    override val transition: Transition? = null,
    internal val paint: FillPaint? = null,
    internal val layout: FillLayout? = null
) : LayerProperties() {
    /**
     * Builds the Mapbox fill layer from these properties. The id and sourceId come from the
     * caller, not from the id and source fields, which default to null. The same properties can
     * therefore describe more than one layer.
     */
    override fun createLayer(id: String, sourceId: String): MapboxLayer {
        // Passes this object whole, so paint, layout, filter and sourceLayer all reach the fill
        // layer.
        return createFillLayer(id, sourceId)
    }
}
