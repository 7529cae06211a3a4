/*
 * Keeps a set of Mapbox layers in one LayerGroup, with an opacity adjuster for each, so the whole
 * set can be faded or shown and hidden together. addLayer gives each new layer the group's current
 * visibility, then records its adjuster. adjustOpacity and setLayersVisibility change every layer
 * first and call updateStyle once at the end. clear empties the layers and the adjusters together,
 * so the two lists stay in step.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode

internal class LayerOpacityLayerGroup {

    private val layerGroup = LayerGroup()
    private val opacityAdjusters = mutableListOf<LayerOpacityAdjuster>()

    /**
     * Stored so that layers added later match the last setLayersVisibility call; clear does not
     * reset it.
     */
    private var layersVisible = true

    internal val layerNode: LayerNode
        get() = layerGroup

    internal fun clear() {
        layerGroup.clear()
        opacityAdjusters.clear()
    }

    internal fun addLayer(layer: MapboxLayer) {
        layer.isVisible = layersVisible
        layerGroup.addLayer(layer)
        opacityAdjusters.add(layer.opacityAdjuster())
    }

    internal fun adjustOpacity(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
        opacityAdjusters.forEach { it.adjust(multiplier, fadeIn, fadeOut) }
        layerGroup.updateStyle()
    }

    internal fun setLayersVisibility(isVisible: Boolean) {
        layersVisible = isVisible
        layerGroup.layers.forEach {
            it.isVisible = isVisible
        }
        layerGroup.updateStyle()
    }

    internal val layers: Sequence<MapboxLayer>
        get() = layerGroup.layers
}
