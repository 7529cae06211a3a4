// Stand-in for the Mapbox Maps SDK style extension (not served): a line style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class LineLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "line"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): LineLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): LineLayer = apply { setProperty("filter", filter) }
    /**
     * Every setter in this stub takes Any, where Mapbox's LineLayer has typed overloads (a Double,
     * a List, a LineCap or LineJoin, an Expression), so a wrongly typed value is not refused at
     * compile time.
     */
    fun lineBlur(value: Any): LineLayer = apply { setProperty("line-blur", value) }
    fun lineBlurTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-blur-transition", transition.toValue()) }
    fun lineCap(value: Any): LineLayer = apply { setProperty("line-cap", value) }
    fun lineColor(value: Any): LineLayer = apply { setProperty("line-color", value) }
    fun lineColorTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-color-transition", transition.toValue()) }
    fun lineDasharray(value: Any): LineLayer = apply { setProperty("line-dasharray", value) }
    fun lineEmissiveStrength(value: Any): LineLayer = apply { setProperty("line-emissive-strength", value) }
    fun lineGapWidth(value: Any): LineLayer = apply { setProperty("line-gap-width", value) }
    fun lineGapWidthTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-gap-width-transition", transition.toValue()) }
    fun lineGradient(value: Any): LineLayer = apply { setProperty("line-gradient", value) }
    fun lineJoin(value: Any): LineLayer = apply { setProperty("line-join", value) }
    fun lineMiterLimit(value: Any): LineLayer = apply { setProperty("line-miter-limit", value) }
    fun lineOffset(value: Any): LineLayer = apply { setProperty("line-offset", value) }
    fun lineOffsetTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-offset-transition", transition.toValue()) }
    fun lineOpacity(value: Any): LineLayer = apply { setProperty("line-opacity", value) }
    fun lineOpacityTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-opacity-transition", transition.toValue()) }
    fun linePattern(value: Any): LineLayer = apply { setProperty("line-pattern", value) }
    fun lineRoundLimit(value: Any): LineLayer = apply { setProperty("line-round-limit", value) }
    fun lineSortKey(value: Any): LineLayer = apply { setProperty("line-sort-key", value) }
    fun lineTranslate(value: Any): LineLayer = apply { setProperty("line-translate", value) }
    fun lineTranslateAnchor(value: Any): LineLayer = apply { setProperty("line-translate-anchor", value) }
    fun lineTranslateTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-translate-transition", transition.toValue()) }
    fun lineWidth(value: Any): LineLayer = apply { setProperty("line-width", value) }
    fun lineWidthTransition(transition: StyleTransition): LineLayer = apply { setProperty("line-width-transition", transition.toValue()) }
    /**
     * Only line-opacity and source-layer can be read back here, where Mapbox's LineLayer has a
     * getter for every property.
     */
    val lineOpacityAsExpression: Expression? get() = getPropertyAsExpression("line-opacity")
}
