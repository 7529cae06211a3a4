/*
 * Combines a base opacity with optional zoom fade ranges. The effective opacity is the base times
 * the fade factor at a given zoom; for example, a base of 0.8 with a factor of 0.5 gives 0.4.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

internal data class OpacitySettings(
    private val opacity: Double,
    private val fadeIn: DoubleRange?,
    private val fadeOut: DoubleRange?
) {
    internal fun calculateEffectiveOpacity(zoomLevel: Double): Double {
        return opacity * calculateFadeOpacity(zoomLevel, fadeIn, fadeOut)
    }
}
