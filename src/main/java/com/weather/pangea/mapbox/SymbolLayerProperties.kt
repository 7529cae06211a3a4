/*
 * Holds the JSON-serializable settings of a symbol layer and builds the matching Mapbox layer from
 * them.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * Tagged "symbol" so that polymorphic decoding of LayerProperties picks this class, and every
 * field defaults to null so missing keys still decode.
 */
@Serializable
@SerialName("symbol")
internal data class SymbolLayerProperties(
  override val id: String? = null,
  override val source: String? = null,
  @SerialName("maxzoom") override val maxZoom: Double? = null,
  @SerialName("minzoom") override val minZoom: Double? = null,
  @SerialName("source-layer") internal val sourceLayer: String? = null,
  override val slot: String? = null,
  override val transition: Transition? = null,
  internal val filter: JsonArray? = null,
  internal val paint: SymbolPaint? = null,
  internal val layout: SymbolLayout? = null
) : LayerProperties() {

  /**
   * Uses the id and sourceId arguments, not the id and source fields held here.
   */
  override fun createLayer(id: String, sourceId: String): MapboxLayer =
    createSymbolLayer(id, sourceId)
}
