/*
 * Mutable builder that GraticuleLayer's options constructor reads once. When parallels, meridians,
 * lines or id are null, that constructor falls back to 30-degree spacing, a green line style or a
 * generated id prefixed "graticule-layer". The other fields pass through with the defaults set
 * here. Each with-method assigns one field and returns this instance for chaining.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LineStyle

import kotlinx.datetime.Instant

class GraticuleLayerOptions {

    /**
     * Distance between parallels in degrees; null selects the layer's 30.0 default, and meridians
     * works the same way.
     */
    var parallels: CalculatedDouble? = null

    var meridians: CalculatedDouble? = null

    var lines: LineStyle? = null

    /**
     * Null makes the layer generate a fresh id, so two layers built from one unchanged builder get
     * different ids.
     */
    var id: String? = null

    var opacity: Double = 1.0

    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    /**
     * Null leaves fade-in unset. withFadeIn takes only a non-null range, so clearing it needs a
     * direct assignment, and fadeOut works the same way.
     */
    var fadeIn: DoubleRange? = null

    var fadeOut: DoubleRange? = null

    var slot: LayerSlot = LayerSlot.TOP

    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    var slidingEnabled: Boolean = true

    fun withParallels(parallels: CalculatedDouble?): GraticuleLayerOptions = apply {
        this.parallels = parallels
    }

    fun withMeridians(meridians: CalculatedDouble?): GraticuleLayerOptions = apply {
        this.meridians = meridians
    }

    fun withLines(lines: LineStyle?): GraticuleLayerOptions = apply {
        this.lines = lines
    }

    fun withId(id: String?): GraticuleLayerOptions = apply {
        this.id = id
    }

    fun withOpacity(opacity: Double): GraticuleLayerOptions = apply {
        this.opacity = opacity
    }

    fun withZoomRange(zoomRange: DoubleRange): GraticuleLayerOptions = apply {
        this.zoomRange = zoomRange
    }

    fun withFadeIn(fadeIn: DoubleRange): GraticuleLayerOptions = apply {
        this.fadeIn = fadeIn
    }

    fun withFadeOut(fadeOut: DoubleRange): GraticuleLayerOptions = apply {
        this.fadeOut = fadeOut
    }

    fun withSlot(slot: LayerSlot): GraticuleLayerOptions = apply {
        this.slot = slot
    }

    fun withTimeRange(timeRange: ComparableRange<Instant>): GraticuleLayerOptions = apply {
        this.timeRange = timeRange
    }

    fun withSlidingEnabled(slidingEnabled: Boolean): GraticuleLayerOptions = apply {
        this.slidingEnabled = slidingEnabled
    }
}
