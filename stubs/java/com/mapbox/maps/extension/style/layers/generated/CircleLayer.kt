// Stand-in for the Mapbox Maps SDK style extension (not served): a circle style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class CircleLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "circle"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): CircleLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): CircleLayer = apply { setProperty("filter", filter) }
    /**
     * A color Int goes to Value.fromObject unchanged here, as it does for circleStrokeColor, while
     * the library first turns it into an rgba color expression.
     */
    fun circleColor(value: Any): CircleLayer = apply { setProperty("circle-color", value) }
    fun circleColorTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-color-transition", transition.toValue()) }
    fun circleRadius(value: Any): CircleLayer = apply { setProperty("circle-radius", value) }
    fun circleRadiusTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-radius-transition", transition.toValue()) }
    fun circleBlur(value: Any): CircleLayer = apply { setProperty("circle-blur", value) }
    fun circleBlurTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-blur-transition", transition.toValue()) }
    fun circleOpacity(value: Any): CircleLayer = apply { setProperty("circle-opacity", value) }
    fun circleOpacityTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-opacity-transition", transition.toValue()) }
    fun circleStrokeWidth(value: Any): CircleLayer = apply { setProperty("circle-stroke-width", value) }
    fun circleStrokeWidthTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-stroke-width-transition", transition.toValue()) }
    fun circleStrokeColor(value: Any): CircleLayer = apply { setProperty("circle-stroke-color", value) }
    fun circleStrokeColorTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-stroke-color-transition", transition.toValue()) }
    fun circleStrokeOpacity(value: Any): CircleLayer = apply { setProperty("circle-stroke-opacity", value) }
    fun circleStrokeOpacityTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-stroke-opacity-transition", transition.toValue()) }
    fun circlePitchScale(value: Any): CircleLayer = apply { setProperty("circle-pitch-scale", value) }
    fun circlePitchAlignment(value: Any): CircleLayer = apply { setProperty("circle-pitch-alignment", value) }
    fun circleSortKey(value: Any): CircleLayer = apply { setProperty("circle-sort-key", value) }
    fun circleEmissiveStrength(value: Any): CircleLayer = apply { setProperty("circle-emissive-strength", value) }
    fun circleTranslate(value: Any): CircleLayer = apply { setProperty("circle-translate", value) }
    fun circleTranslateAnchor(value: Any): CircleLayer = apply { setProperty("circle-translate-anchor", value) }
    fun circleTranslateTransition(transition: StyleTransition): CircleLayer = apply { setProperty("circle-translate-transition", transition.toValue()) }
    /**
     * Only these two opacity getters and sourceLayer read values back here, while the library's
     * layer has a getter for each property.
     */
    val circleOpacityAsExpression: Expression? get() = getPropertyAsExpression("circle-opacity")
    val circleStrokeOpacityAsExpression: Expression? get() = getPropertyAsExpression("circle-stroke-opacity")
}
