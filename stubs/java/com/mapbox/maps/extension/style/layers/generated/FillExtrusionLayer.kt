// Stand-in for the Mapbox Maps SDK style extension (not served): a fill-extrusion style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class FillExtrusionLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "fill-extrusion"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): FillExtrusionLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): FillExtrusionLayer = apply { setProperty("filter", filter) }
    fun fillExtrusionBase(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-base", value) }
    fun fillExtrusionBaseTransition(transition: StyleTransition): FillExtrusionLayer = apply { setProperty("fill-extrusion-base-transition", transition.toValue()) }
    /**
     * A color Int goes to Value.fromObject unchanged here, while the library first turns it into
     * an rgba color expression.
     */
    fun fillExtrusionColor(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-color", value) }
    fun fillExtrusionColorTransition(transition: StyleTransition): FillExtrusionLayer = apply { setProperty("fill-extrusion-color-transition", transition.toValue()) }
    fun fillExtrusionPattern(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-pattern", value) }
    fun fillExtrusionHeight(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-height", value) }
    fun fillExtrusionHeightTransition(transition: StyleTransition): FillExtrusionLayer = apply { setProperty("fill-extrusion-height-transition", transition.toValue()) }
    fun fillExtrusionOpacity(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-opacity", value) }
    fun fillExtrusionOpacityTransition(transition: StyleTransition): FillExtrusionLayer = apply { setProperty("fill-extrusion-opacity-transition", transition.toValue()) }
    fun fillExtrusionVerticalGradient(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-vertical-gradient", value) }
    fun fillExtrusionEmissiveStrength(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-emissive-strength", value) }
    fun fillExtrusionTranslate(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-translate", value) }
    fun fillExtrusionTranslateAnchor(value: Any): FillExtrusionLayer = apply { setProperty("fill-extrusion-translate-anchor", value) }
    fun fillExtrusionTranslateTransition(transition: StyleTransition): FillExtrusionLayer = apply { setProperty("fill-extrusion-translate-transition", transition.toValue()) }
    /**
     * Only opacity, as an expression and as a number, and sourceLayer are read back here, while
     * the library's layer has a getter for each property.
     */
    val fillExtrusionOpacityAsExpression: Expression? get() = getPropertyAsExpression("fill-extrusion-opacity")
    val fillExtrusionOpacity: Double? get() = (getPropertyValue("fill-extrusion-opacity") as? Number)?.toDouble()
}
