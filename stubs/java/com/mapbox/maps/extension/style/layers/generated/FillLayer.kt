// Stand-in for the Mapbox Maps SDK style extension (not served): a fill style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class FillLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "fill"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): FillLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): FillLayer = apply { setProperty("filter", filter) }
    /**
     * This stub's setters all take Any, where Mapbox's FillLayer has typed overloads (a String, a
     * color Int or an Expression for fill-color), so a wrongly typed value compiles here.
     */
    fun fillAntialias(value: Any): FillLayer = apply { setProperty("fill-antialias", value) }
    fun fillColor(value: Any): FillLayer = apply { setProperty("fill-color", value) }
    fun fillColorTransition(transition: StyleTransition): FillLayer = apply { setProperty("fill-color-transition", transition.toValue()) }
    fun fillEmissiveStrength(value: Any): FillLayer = apply { setProperty("fill-emissive-strength", value) }
    fun fillOpacity(value: Any): FillLayer = apply { setProperty("fill-opacity", value) }
    fun fillOpacityTransition(transition: StyleTransition): FillLayer = apply { setProperty("fill-opacity-transition", transition.toValue()) }
    fun fillOutlineColor(value: Any): FillLayer = apply { setProperty("fill-outline-color", value) }
    fun fillOutlineColorTransition(transition: StyleTransition): FillLayer = apply { setProperty("fill-outline-color-transition", transition.toValue()) }
    fun fillPattern(value: Any): FillLayer = apply { setProperty("fill-pattern", value) }
    fun fillSortKey(value: Any): FillLayer = apply { setProperty("fill-sort-key", value) }
    fun fillTranslate(value: Any): FillLayer = apply { setProperty("fill-translate", value) }
    fun fillTranslateAnchor(value: Any): FillLayer = apply { setProperty("fill-translate-anchor", value) }
    fun fillTranslateTransition(transition: StyleTransition): FillLayer = apply { setProperty("fill-translate-transition", transition.toValue()) }
    /**
     * Only fill-opacity and source-layer can be read back here, where Mapbox's FillLayer has a
     * getter for every property.
     */
    val fillOpacityAsExpression: Expression? get() = getPropertyAsExpression("fill-opacity")
}
