package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.MapboxLayer

/**
 * parent is null until a LayerGroup adopts this node.
 */
public sealed class LayerNode(internal var parent: LayerGroup? = null) {

    /**
     * Drops the remembered style without removing anything from it. Later move, remove and update
     * calls then become no-ops.
     */
    internal abstract fun clearStyle()

    /**
     * Add a layer (including nested layers) to the style, returning the bottom-most layer id
     */
    internal abstract fun addToStyle(style: Style, layerAboveId: String?): String?

    /**
     * Move the layer (including nested layers) to the layer above the given id, returning the bottom-most layer id
     */
    internal abstract fun move(layerAboveId: String?): String?

    /**
     * Remove this layer from the style
     */
    internal abstract fun removeFromStyle()

    /**
     * Update layer style if needed
     */
    internal abstract fun updateStyle()

    /**
     * Get the bottom-most layer id
     */
    internal abstract fun findFirstLayerId(): String?

    /**
     * Get layers within this node for configuration purposes
     */
    internal abstract val layers: Sequence<MapboxLayer>
}
