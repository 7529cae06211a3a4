/*
 * Places the location plugin's indicator layer in the style's layer order, as a node with no
 * layers of its own. addToStyle stores the style and hands off to move, which returns the
 * indicator's layer id only once the style contains it.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.MapboxLocationPlugin
import com.weather.pangea.mapbox.internal.layerIds
import com.weather.pangea.mapbox.internal.moveBelow

private const val LOCATION_LAYER_ID = "mapbox-location-indicator-layer"

class LocationLayerNode(
    private val location: MapboxLocationPlugin
) : LayerNode(null) {
    private var style: Style? = null

    // True while the location layer is not yet part of the style.
    internal var needsToMove: Boolean = true

    override fun clearStyle() {
        style = null
    }

    override fun addToStyle(style: Style, layerAboveId: String?): String? {
        this.style = style
        return move(layerAboveId)
    }

    override fun move(layerAboveId: String?): String? {
        style?.let { location.moveBelow(it, layerAboveId) }
        val contains = (style?.layerIds ?: emptyList()).contains(LOCATION_LAYER_ID)
        // Stays true when the style lacks the layer, including when no style is stored.
        needsToMove = !contains
        return if (contains) LOCATION_LAYER_ID else null
    }

    override fun removeFromStyle() {
        style = null
        // Unlike clearStyle, removal also resets needsToMove.
        needsToMove = true
    }

    override fun findFirstLayerId(): String? {
        return if ((style?.layerIds ?: emptyList()).contains(LOCATION_LAYER_ID)) LOCATION_LAYER_ID else null
    }

    override fun updateStyle() = Unit
    override val layers: Sequence<MapboxLayer> get() = emptySequence()
}
