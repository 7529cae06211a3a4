/*
 * A mutable builder that collects the settings for MeridianLayer's options constructor. Each
 * property starts at the same value as the matching constructor default. Each with method sets one
 * field and returns this, so calls can be chained.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle
import kotlinx.datetime.Instant

class MeridianLayerOptions {
    var prime: LineStyle? = LineStyle(
        color = GREEN,
    )
    var anti: LineStyle? = LineStyle(
        color = GREEN,
    )
    /**
     * Left null, the layer generates its own id when it is built.
     */
    var id: String? = null
    var opacity: Double = 1.0
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null
    var slot: LayerSlot = LayerSlot.TOP
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled: Boolean = true

    /**
     * Passing null here clears the line, not reset it to the green default.
     */
    fun withPrime(prime: LineStyle?) = this.also { this.prime = prime }
    fun withAnti(anti: LineStyle?) = this.also { this.anti = anti }

    fun withId(id: String?) = this.also { this.id = id }
    fun withOpacity(opacity: Double) = this.also { this.opacity = opacity }
    fun withZoomRange(zoomRange: DoubleRange) = this.also { this.zoomRange = zoomRange }
    /**
     * Takes only non-null ranges; set the property directly to clear a fade.
     */
    fun withFadeIn(fadeIn: DoubleRange) = this.also { this.fadeIn = fadeIn }
    fun withFadeOut(fadeOut: DoubleRange) = this.also { this.fadeOut = fadeOut }
    fun withSlot(slot: LayerSlot) = this.also { this.slot = slot }
    fun withTimeRange(timeRange: ComparableRange<Instant>) = this.also { this.timeRange = timeRange }

    fun withSlidingEnabled(slidingEnabled: Boolean) = this.also { this.slidingEnabled = slidingEnabled }
}
