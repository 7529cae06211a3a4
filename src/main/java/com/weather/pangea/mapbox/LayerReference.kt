/*
 * Refers to an existing style layer by id only, as a leaf that positions and removes it but never
 * creates or restyles it. Adding remembers the style and arranges the layer; moving reuses that
 * style, and with no style it just returns the id.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.arrangeLayer
import com.weather.pangea.mapbox.internal.removeLayer

internal class LayerReference(private val layerId: String) : LayerNode() {
    private var style: Style? = null

    override fun clearStyle() {
        style = null
    }

    override fun addToStyle(style: Style, layerAboveId: String?): String {
        this.style = style
        return positionLayer(style, layerAboveId)
    }

    override fun move(layerAboveId: String?): String = positionLayer(style, layerAboveId)

    private fun positionLayer(style: Style?, layerAboveId: String?): String {
        style ?: return layerId
        style.arrangeLayer(layerId, layerAboveId)
        return layerId
    }

    override fun removeFromStyle() {
        style?.removeLayer(layerId)
        style = null
    }

    override fun findFirstLayerId(): String {
        return layerId
    }

    /**
     * Exposes no layers, since this node holds only an id and no layer configuration.
     */
    override val layers: Sequence<MapboxLayer>
        get() = emptySequence()

    override fun updateStyle() {
        // NOOP
    }
}
