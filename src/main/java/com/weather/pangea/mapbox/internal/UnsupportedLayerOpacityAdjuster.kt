package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

/**
 * Layer opacity adjuster that performs no adjustment.
 */
internal object UnsupportedLayerOpacityAdjuster : LayerOpacityAdjuster {

    /**
     * Ignores the multiplier and both fade ranges, so layer opacity stays unchanged.
     */
    override fun adjust(multiplier: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?) {
    }
}
