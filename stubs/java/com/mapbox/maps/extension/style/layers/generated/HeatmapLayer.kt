// Stand-in for the Mapbox Maps SDK style extension (not served): a heatmap style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class HeatmapLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "heatmap"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): HeatmapLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): HeatmapLayer = apply { setProperty("filter", filter) }
    fun heatmapColor(value: Any): HeatmapLayer = apply { setProperty("heatmap-color", value) }
    fun heatmapIntensity(value: Any): HeatmapLayer = apply { setProperty("heatmap-intensity", value) }
    fun heatmapIntensityTransition(transition: StyleTransition): HeatmapLayer = apply { setProperty("heatmap-intensity-transition", transition.toValue()) }
    fun heatmapOpacity(value: Any): HeatmapLayer = apply { setProperty("heatmap-opacity", value) }
    fun heatmapOpacityTransition(transition: StyleTransition): HeatmapLayer = apply { setProperty("heatmap-opacity-transition", transition.toValue()) }
    fun heatmapRadius(value: Any): HeatmapLayer = apply { setProperty("heatmap-radius", value) }
    fun heatmapRadiusTransition(transition: StyleTransition): HeatmapLayer = apply { setProperty("heatmap-radius-transition", transition.toValue()) }
    fun heatmapWeight(value: Any): HeatmapLayer = apply { setProperty("heatmap-weight", value) }
    /**
     * Only heatmap-opacity and source-layer can be read back in this stub, where Mapbox's
     * HeatmapLayer has a getter for each property.
     */
    val heatmapOpacityAsExpression: Expression? get() = getPropertyAsExpression("heatmap-opacity")
}
