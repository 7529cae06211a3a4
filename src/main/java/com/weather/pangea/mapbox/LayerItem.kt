/*
 * Wraps one Mapbox layer as a leaf of the layer tree: addToStyle records the style and inserts the
 * layer, after which move, update and removal act through that remembered style, and every
 * placement returns the layer's identifier as the bottom-most id.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.addLayer
import com.weather.pangea.mapbox.internal.arrangeLayer
import com.weather.pangea.mapbox.internal.removeLayer
import com.weather.pangea.mapbox.internal.updateLayer

internal class LayerItem(private val layer: MapboxLayer) : LayerNode() {
    /**
     * Set by addToStyle and cleared by removal or clearStyle; while it is null, move, update and
     * remove do nothing.
     */
    private var style: Style? = null

    override fun clearStyle() {
        style = null
    }

    override fun addToStyle(style: Style, layerAboveId: String?): String {
        this.style = style
        style.addLayer(layer, layerAboveId)
        return layer.identifier
    }

    override fun move(layerAboveId: String?): String {
        style?.arrangeLayer(layer.identifier, layerAboveId)
        return layer.identifier
    }

    override fun removeFromStyle() {
        style?.removeLayer(layer.identifier)
        style = null
    }

    override fun updateStyle() {
        style?.updateLayer(layer)
    }

    override fun findFirstLayerId(): String {
        return layer.identifier
    }

    override val layers: Sequence<MapboxLayer>
        get() = sequenceOf(layer)
}
