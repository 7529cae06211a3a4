/*
 * Adapts a Mapbox heatmap layer to the HeatmapLayer interface, passing each call to the matching
 * heatmap property on the wrapped layer. Most setters take expressions, so a value can vary with
 * zoom or feature data. Opacity, intensity and radius also have transition setters.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.HeatmapLayer as MapboxHeatmapLayer

internal class AndroidHeatmapLayer(override val layer: MapboxHeatmapLayer) : AndroidMapboxLayer(), HeatmapLayer {
    // A null source layer leaves the current one unchanged
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) { if (value != null) layer.sourceLayer(value) }

    /**
     * Returns the current opacity as an expression, mirroring the setter below.
     */
    override fun opacity() = layer.heatmapOpacityAsExpression
    override fun opacity(opacity: Expression) { layer.heatmapOpacity(opacity) }
    override fun opacityTransition(transition: StyleTransition) { layer.heatmapOpacityTransition(transition) }
    override fun color(color: Expression) { layer.heatmapColor(color) }
    override fun intensity(intensity: Expression) { layer.heatmapIntensity(intensity) }
    override fun intensityTransition(transition: StyleTransition) { layer.heatmapIntensityTransition(transition) }
    override fun radius(radius: Expression) { layer.heatmapRadius(radius) }
    override fun radiusTransition(transition: StyleTransition) { layer.heatmapRadiusTransition(transition) }
    override fun weight(weight: Expression) { layer.heatmapWeight(weight) }

    /**
     * True sets VISIBLE and false sets NONE, and no other visibility state can be reached through
     * this method.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(
            when {
                visible -> Visibility.VISIBLE
                else -> Visibility.NONE
            }
        )
    }

    override fun setFilter(predicate: Expression) { layer.filter(predicate) }
}
