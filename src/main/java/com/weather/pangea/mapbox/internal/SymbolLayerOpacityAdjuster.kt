package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.createOpacityExpression

/**
 * Adjusts the opacity on a symbol layer: its images and its text are scaled from their own original
 * opacities.
 */
internal class SymbolLayerOpacityAdjuster(
    private val layer: SymbolLayer
) : LayerOpacityAdjuster {
    private val originalImageOpacity = layer.imageOpacity()
    private val originalTextOpacity = layer.textContentOpacity()

    override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
        layer.imageOpacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalImageOpacity))
        layer.textContentOpacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalTextOpacity))
    }
}
