/*
 * Holds a fill-extrusion map layer's settings as serializable data and builds the matching layer
 * from a given id and source id.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * In polymorphic serialization the serial name is the type value written and matched; every field
 * defaults to null, so absent keys decode cleanly.
 */
@Serializable
@SerialName("fill-extrusion")
internal data class FillExtrusionLayerProperties internal constructor(
    override val id: String? = null,
    override val source: String? = null,
    @SerialName("maxzoom")
    override val maxZoom: Double? = null,
    @SerialName("minzoom")
    override val minZoom: Double? = null,
    @SerialName("source-layer")
    internal val sourceLayer: String? = null,
    override val slot: String? = null,
    override val transition: Transition? = null,
    internal val filter: JsonArray? = null,
    internal val paint: FillExtrusionPaint? = null,
    internal val layout: FillExtrusionLayout? = null,
) : LayerProperties() {
    /**
     * Uses the id and source id passed in, not the stored id and source fields.
     */
    override fun createLayer(id: String, sourceId: String): MapboxLayer =
        createFillExtrusionLayer(id, sourceId)
}
