package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.mapbox.internal.CustomLayerContext
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.addCustomLayer
import com.weather.pangea.mapbox.internal.arrangeLayer
import com.weather.pangea.mapbox.internal.removeLayer
import com.weather.pangea.mapbox.internal.setLayerProperty

/**
 * A map layer that is implemented with custom GL layer code.
 *
 * You will need to supply your own implementation of [CustomLayerContext].
 *
 * @param[id] the id of this layer
 * @param[context] the context implementation that implements the GL code
 */
public class CustomLayer(
    private val id: String,
    context: CustomLayerContext,
    slot: String?,
    ) : LayerNode(null) {

    /**
     * Null while not in a style; slot changes made then are only stored, and addToStyle applies
     * them.
     */
    private var style: Style? = null

    /**
     * The style slot this layer is placed in; changes are applied to the current style.
     */
    internal var slot: String? by PropertyDelegates.onChanged(slot) { style?.setLayerProperty(id, "slot", it) }

    private val context: CustomLayerContext = context

    override fun updateStyle() {}

    override val layers: Sequence<MapboxLayer> get() = emptySequence()

    override fun clearStyle() {
        style = null
    }

    override fun addToStyle(style: Style, layerAboveId: String?): String {
        this.style = style
        style.addCustomLayer(id, context, layerAboveId)
        // Set after adding, since the property is set on the layer by its id.
        style.setLayerProperty(id, "slot", slot)
        return id
    }

    override fun move(layerAboveId: String?): String {
        // Does nothing when not in a style; the id is returned either way.
        style?.arrangeLayer(id, layerAboveId)
        return id
    }

    override fun removeFromStyle() {
        this.style?.removeLayer(id)
        // Cleared so later slot changes and moves no longer reach the old style.
        this.style = null
    }

    override fun findFirstLayerId(): String = id

}
