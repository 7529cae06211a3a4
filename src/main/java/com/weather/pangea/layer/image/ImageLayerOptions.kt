/*
 * Holds the mutable settings for an image layer, each with a default, so a caller sets only what
 * differs. Every with-method assigns one property and returns this same instance through also, so
 * calls chain on one object, and a later call for the same property overwrites an earlier one. No
 * setter checks or clamps its value.
 */
package com.weather.pangea.layer.image

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.Interpolation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant

public class ImageLayerOptions {
    public var id: String? = null

    /**
     * Brightness is a range rather than a single number, and it starts from DEFAULT_BRIGHTNESS,
     * while contrast, saturation and hue start at 0.0.
     */
    public var brightness: DoubleRange = DEFAULT_BRIGHTNESS
    public var contrast: Double = 0.0
    public var saturation: Double = 0.0
    public var hue: Double = 0.0

    public var interpolation: Interpolation = Interpolation.LINEAR

    /**
     * Opacity starts at 1.0.
     */
    public var opacity: Double = 1.0
    public var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    /**
     * Both fade ranges start as null; the fluent setters below take only non-null ranges, so
     * setting either back to null goes through the property itself.
     */
    public var fadeIn: DoubleRange? = null
    public var fadeOut: DoubleRange? = null

    public var slot: LayerSlot = LayerSlot.TOP

    public var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    public var slidingEnabled: Boolean = true

    public var isAnimate: Boolean = true

    /**
     * Defaults to Dispatchers.Main, which confines the coroutines run with this context to the
     * main thread.
     */
    public var coroutineContext: CoroutineContext = Dispatchers.Main

    // Fluent-style methods for convenience

    public fun withId(id: String?): ImageLayerOptions = also { this.id = id }

    public fun withBrightness(brightness: DoubleRange): ImageLayerOptions =
        also { this.brightness = brightness }

    public fun withContrast(contrast: Double): ImageLayerOptions =
        also { this.contrast = contrast }

    public fun withHue(hue: Double): ImageLayerOptions =
        also { this.hue = hue }

    public fun withInterpolation(interpolation: Interpolation): ImageLayerOptions =
        also { this.interpolation = interpolation }

    public fun withSaturation(saturation: Double): ImageLayerOptions =
        also { this.saturation = saturation }

    public fun withOpacity(opacity: Double): ImageLayerOptions =
        also { this.opacity = opacity }

    public fun withZoomRange(zoomRange: DoubleRange): ImageLayerOptions =
        also { this.zoomRange = zoomRange }

    public fun withFadeIn(fadeIn: DoubleRange): ImageLayerOptions =
        also { this.fadeIn = fadeIn }

    public fun withFadeOut(fadeOut: DoubleRange): ImageLayerOptions =
        also { this.fadeOut = fadeOut }

    public fun withSlot(slot: LayerSlot): ImageLayerOptions =
        also { this.slot = slot }

    public fun withTimeRange(timeRange: ComparableRange<Instant>): ImageLayerOptions =
        also { this.timeRange = timeRange }

    public fun withSlidingEnabled(slidingEnabled: Boolean): ImageLayerOptions =
        also { this.slidingEnabled = slidingEnabled }

    public fun withIsAnimate(isAnimate: Boolean): ImageLayerOptions =
        also { this.isAnimate = isAnimate }

    public fun withCoroutineContext(coroutineContext: CoroutineContext): ImageLayerOptions =
        also { this.coroutineContext = coroutineContext }
}
