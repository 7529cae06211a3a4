/*
 * Adapts a Mapbox raster layer to the library's RasterLayer interface. Each opacity, color
 * adjustment, elevation and transition call is forwarded to the matching Mapbox property. The only
 * state kept is the wrapped layer, which is configured once on construction. Resampling values
 * come from RASTER_RESAMPLING_NEAREST and RASTER_RESAMPLING_LINEAR, typed as Any so that callers
 * need not name the Mapbox enum.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.RasterResampling
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.RasterLayer as MapboxRasterLayer

/**
 * Wraps a Mapbox raster layer; each setter writes the matching raster property. Fading between
 * tiles is off, since the layers animate frames themselves.
 */
internal class AndroidRasterLayer(override val layer: MapboxRasterLayer) : AndroidMapboxLayer(), RasterLayer {
    init {
        // This is applied in the constructor, so it holds for each wrapped layer from the moment
        // the wrapper is created.
        layer.rasterFadeDuration(0.0)
    }

    /**
     * When no opacity is set, a literal 1.0 is returned, so callers always get an expression and
     * never null.
     */
    override fun opacity(): Expression = layer.rasterOpacityAsExpression ?: 1.0.toLiteral()
    override fun opacity(opacity: Expression) { layer.rasterOpacity(opacity) }
    override fun brightnessMin(minBrightness: Expression) { layer.rasterBrightnessMin(minBrightness) }
    override fun brightnessMax(maxBrightness: Expression) { layer.rasterBrightnessMax(maxBrightness) }
    override fun contrast(contrast: Expression) { layer.rasterContrast(contrast) }
    override fun saturation(saturation: Expression) { layer.rasterSaturation(saturation) }
    /**
     * Hue is a rotation of the color wheel, measured in degrees in the Mapbox style spec.
     */
    override fun hue(hue: Expression) { layer.rasterHueRotate(hue) }
    override fun elevation(elevation: Expression) { layer.rasterElevation(elevation) }
    override fun brightnessMinTransition(transition: StyleTransition) { layer.rasterBrightnessMinTransition(transition) }
    override fun brightnessMaxTransition(transition: StyleTransition) { layer.rasterBrightnessMaxTransition(transition) }
    override fun contrastTransition(transition: StyleTransition) { layer.rasterContrastTransition(transition) }
    override fun saturationTransition(transition: StyleTransition) { layer.rasterSaturationTransition(transition) }
    override fun hueTransition(transition: StyleTransition) { layer.rasterHueRotateTransition(transition) }
    override fun elevationTransition(transition: StyleTransition) { layer.rasterElevationTransition(transition) }
    override fun emissiveStrength(strength: Double) { layer.rasterEmissiveStrength(strength) }
    /**
     * The value must be RASTER_RESAMPLING_NEAREST or RASTER_RESAMPLING_LINEAR; any other value throws
     * ClassCastException.
     */
    override fun interpolation(interpolation: Any) { layer.rasterResampling(interpolation as RasterResampling) }

    /**
     * Hiding sets visibility to none, which keeps the layer and its properties in the style.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }
}

/**
 * Typed as Any so callers can pass these values on without the Mapbox enum; interpolation casts
 * them back.
 */
internal val RASTER_RESAMPLING_NEAREST: Any = RasterResampling.NEAREST
internal val RASTER_RESAMPLING_LINEAR: Any = RasterResampling.LINEAR
