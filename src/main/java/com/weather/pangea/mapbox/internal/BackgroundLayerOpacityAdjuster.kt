package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.createOpacityExpression

/**
 * A {@link LayerOpacityAdjuster} that adjusts a Mapbox BackgroundLayer's opacity.
 */
internal class BackgroundLayerOpacityAdjuster(
    private val layer: BackgroundLayer
) : LayerOpacityAdjuster {

    /**
     * Captured once at construction, so every adjust builds on the opacity the layer had then, not
     * on the last adjusted value, and repeated calls do not compound.
     */
    private val originalOpacity: Expression?

    /**
     * Constructs a BackgroundLayerOpacityAdjuster to manage a provided layer.
     */
    init {
        // Null when the layer had no opacity value; that null is passed on unchanged to each
        // adjustment.
        originalOpacity = layer.opacity()
    }

    /**
     * Adjusts the layer's opacity with the specified overall opacity multiplier and optional
     * fade-in and fade-out ranges.
     *
     * @param multiplier A multiplier on the layer's opacity.
     * @param fadeIn The range of zoom levels over which to fade the layer in.
     * @param fadeOut The range of zoom levels over which to fade the layer out.
     */
    override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
        layer.opacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalOpacity))
    }
}
