// Stand-in for the Mapbox Maps SDK style extension (not served): a background style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class BackgroundLayer(override val layerId: String) : Layer() {
    override fun getType(): String = "background"
    /**
     * A color Int goes to Value.fromObject unchanged here, while the library first turns it into
     * an rgba color expression.
     */
    fun backgroundColor(value: Any): BackgroundLayer = apply { setProperty("background-color", value) }
    fun backgroundColorTransition(transition: StyleTransition): BackgroundLayer = apply { setProperty("background-color-transition", transition.toValue()) }
    fun backgroundEmissiveStrength(value: Any): BackgroundLayer = apply { setProperty("background-emissive-strength", value) }
    fun backgroundOpacity(value: Any): BackgroundLayer = apply { setProperty("background-opacity", value) }
    fun backgroundOpacityTransition(transition: StyleTransition): BackgroundLayer = apply { setProperty("background-opacity-transition", transition.toValue()) }
    fun backgroundPattern(value: Any): BackgroundLayer = apply { setProperty("background-pattern", value) }
    val backgroundOpacityAsExpression: Expression? get() = getPropertyAsExpression("background-opacity")
}
