/*
 * Lists the background-layer operations used here: color, opacity and pattern with their
 * transitions, and visibility. opacity() may return null, and BackgroundLayerOpacityAdjuster
 * captures it as its base value.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

internal interface BackgroundLayer : MapboxLayer {
    fun color(color: Expression)
    fun colorTransition(transition: StyleTransition)
    fun emissiveStrength(strength: Double)
    fun opacity(): Expression?
    fun opacity(opacity: Expression)
    fun opacityTransition(transition: StyleTransition)
    fun pattern(pattern: Expression)
    fun visible(visible: Boolean)
}
