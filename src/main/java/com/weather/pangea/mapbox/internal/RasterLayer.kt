/*
 * Declares the raster styling a MapboxLayer must accept: opacity (read and write), brightness
 * bounds, contrast, saturation, hue and elevation as Expressions, each with a StyleTransition
 * setter. It also covers emissive strength, resampling and visibility. It maps Interpolation to
 * the raster resampling values.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition
import com.weather.pangea.visual.Interpolation

internal interface RasterLayer : MapboxLayer {
    fun opacity(): Expression
    fun opacity(opacity: Expression)

    fun brightnessMin(minBrightness: Expression)
    fun brightnessMax(maxBrightness: Expression)

    fun contrast(contrast: Expression)
    fun saturation(saturation: Expression)
    fun hue(hue: Expression)
    fun elevation(elevation: Expression)

    fun brightnessMinTransition(transition: StyleTransition)
    fun brightnessMaxTransition(transition: StyleTransition)
    fun contrastTransition(transition: StyleTransition)
    fun saturationTransition(transition: StyleTransition)
    fun hueTransition(transition: StyleTransition)
    fun elevationTransition(transition: StyleTransition)

    fun emissiveStrength(strength: Double)
    fun interpolation(interpolation: Any)
    fun visible(visible: Boolean)
}

/**
 * The result is typed Any to match interpolation(Any), so it can be passed straight to a
 * RasterLayer.
 */
internal fun Interpolation.toMapboxRaster(): Any = when (this) {
    Interpolation.NEAREST_NEIGHBOR -> RASTER_RESAMPLING_NEAREST
    Interpolation.LINEAR -> RASTER_RESAMPLING_LINEAR
}
