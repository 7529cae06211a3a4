/*
 * Scales a line layer's opacity by replacing it with an expression built from a multiplier,
 * optional fade ranges and the opacity the layer had when the adjuster was created.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.createOpacityExpression

/**
 * Adjusts the opacity on a line layer.
 */
@OptIn(ExperimentalDsl::class)
internal class LineLayerOpacityAdjuster(
    private val layer: LineLayer
) : LayerOpacityAdjuster {

    /**
     * Read once at construction, before any adjust call replaces the layer's opacity, so each
     * adjust call starts from this baseline instead of from its own earlier output.
     */
    private val originalOpacity: Expression? = layer.opacity()

    override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
        layer.opacity(createOpacityExpression(multiplier, fadeIn, fadeOut, originalOpacity))
    }
}
