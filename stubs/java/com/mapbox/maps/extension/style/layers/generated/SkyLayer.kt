// Stand-in for the Mapbox Maps SDK style extension (not served): a sky style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class SkyLayer(override val layerId: String) : Layer() {
    override fun getType(): String = "sky"
    fun skyOpacity(value: Any): SkyLayer = apply { setProperty("sky-opacity", value) }
    fun skyOpacityTransition(transition: StyleTransition): SkyLayer = apply { setProperty("sky-opacity-transition", transition.toValue()) }
    val skyOpacityAsExpression: Expression? get() = getPropertyAsExpression("sky-opacity")
}
