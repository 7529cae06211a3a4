/*
 * Adapts a Mapbox background layer to the BackgroundLayer interface. Every style call is forwarded
 * to the wrapped layer.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer as MapboxBackgroundLayer

/**
 * Wraps a Mapbox background layer; each setter writes the matching background property.
 */
internal class AndroidBackgroundLayer(override val layer: MapboxBackgroundLayer) : AndroidMapboxLayer(), BackgroundLayer {
    override fun color(color: Expression) { layer.backgroundColor(color) }
    override fun colorTransition(transition: StyleTransition) { layer.backgroundColorTransition(transition) }
    override fun emissiveStrength(strength: Double) { layer.backgroundEmissiveStrength(strength) }
    /**
     * Returns null when the wrapped layer has no opacity expression. The circle wrapper instead
     * falls back to 1.
     */
    override fun opacity(): Expression? = layer.backgroundOpacityAsExpression
    override fun opacity(opacity: Expression) { layer.backgroundOpacity(opacity) }
    override fun opacityTransition(transition: StyleTransition) { layer.backgroundOpacityTransition(transition) }
    override fun pattern(pattern: Expression) { layer.backgroundPattern(pattern) }

    /**
     * Toggles visibility instead of removing the layer: true maps to VISIBLE and false maps to
     * NONE, and the layer's properties stay set.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }
}
