/*
 * Mutable holder for every RasterLayer constructor argument except the source, read field by field
 * by the RasterLayer(source, options) constructor. Defaults match the primary constructor's,
 * except id, which stays null until the layer generates one. Each with-method sets one field and
 * returns this same instance, so calls chain, for example
 * RasterLayerOptions().withOpacity(0.5).withContrast(0.2). No range checks are made here;
 * brightness, contrast and saturation limits belong to RasterLayer's property setters.
 */
package com.weather.pangea.layer.raster

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.Distance
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.Interpolation
import kotlinx.datetime.Instant

class RasterLayerOptions {
    /**
     * Null means RasterLayer will generate the id with nextId("raster-layer").
     */
    var id: String? = null
    var blendingEnabled: Boolean = true
    var opacity: Double = 1.0
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled: Boolean = true
    var isAnimate: Boolean = true
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null
    var slot: LayerSlot = LayerSlot.TOP
    /**
     * The same instance as RasterLayer's default brightness.
     */
    var brightness: DoubleRange = DEFAULT_BRIGHTNESS
    var contrast: Double = 0.0
    var saturation: Double = 0.0
    var hue: Double = 0.0
    var elevation: Distance = DEFAULT_ELEVATION
    var interpolation: Interpolation = Interpolation.LINEAR

    /**
     * Accepts null, which sends the layer back to a generated id.
     */
    fun withId(id: String?): RasterLayerOptions {
        this.id = id
        return this
    }

    fun withBlendingEnabled(blendingEnabled: Boolean): RasterLayerOptions {
        this.blendingEnabled = blendingEnabled
        return this
    }

    fun withOpacity(opacity: Double): RasterLayerOptions {
        this.opacity = opacity
        return this
    }

    fun withZoomRange(zoomRange: DoubleRange): RasterLayerOptions {
        this.zoomRange = zoomRange
        return this
    }

    fun withTimeRange(timeRange: ComparableRange<Instant>): RasterLayerOptions {
        this.timeRange = timeRange
        return this
    }

    fun withSlidingEnabled(slidingEnabled: Boolean): RasterLayerOptions {
        this.slidingEnabled = slidingEnabled
        return this
    }

    fun withIsAnimate(isAnimate: Boolean): RasterLayerOptions {
        this.isAnimate = isAnimate
        return this
    }

    /**
     * Takes a non-null range; only the field can be assigned back to null, which disables fade-in.
     */
    fun withFadeIn(fadeIn: DoubleRange): RasterLayerOptions {
        this.fadeIn = fadeIn
        return this
    }

    /**
     * Like withFadeIn, only the field can be assigned back to null.
     */
    fun withFadeOut(fadeOut: DoubleRange): RasterLayerOptions {
        this.fadeOut = fadeOut
        return this
    }

    fun withSlot(slot: LayerSlot): RasterLayerOptions {
        this.slot = slot
        return this
    }

    fun withBrightness(brightness: DoubleRange): RasterLayerOptions {
        this.brightness = brightness
        return this
    }

    fun withContrast(contrast: Double): RasterLayerOptions {
        this.contrast = contrast
        return this
    }

    fun withSaturation(saturation: Double): RasterLayerOptions {
        this.saturation = saturation
        return this
    }

    fun withHue(hue: Double): RasterLayerOptions {
        this.hue = hue
        return this
    }

    fun withElevation(elevation: Distance): RasterLayerOptions {
        this.elevation = elevation
        return this
    }

    fun withInterpolation(interpolation: Interpolation): RasterLayerOptions {
        this.interpolation = interpolation
        return this
    }
}
