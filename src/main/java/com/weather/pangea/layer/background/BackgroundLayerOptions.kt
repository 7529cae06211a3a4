/*
 * Holds mutable construction settings for a background layer, which BackgroundLayer's options
 * constructor copies field by field. Each with method assigns one field and returns the same
 * instance, so calls chain and a later call overwrites an earlier one. Defaults match the defaults
 * of the layer's primary constructor.
 */
package com.weather.pangea.layer.background

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.TRANSPARENT
import kotlinx.datetime.Instant

/**
 * Options from the construction of a [BackgroundLayer]
 *
 * Used to build a background layer from Java using the builder pattern
 *
 * ```
 * val layer = BackgroundLayer(
 *      BackgroundLayerOptions()
 *          .withTimeRange(Instant.now() .. Instant.now() + 1.hours)
 * )
 * pangeaView.addLayer(layer)
 * ```
 */
class BackgroundLayerOptions {
    /**
     * Left null, the layer constructor generates an id with the background-layer prefix.
     */
    var id: String? = null
    var color = TRANSPARENT
    var pattern: String? = null
    var opacity: Double = 1.0
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled = true
    /**
     * Without a slot set, the layer is placed in the top slot.
     */
    var slot: LayerSlot = LayerSlot.TOP

    fun withId(id: String?): BackgroundLayerOptions = apply { this.id = id }

    fun withColor(color: Int): BackgroundLayerOptions = apply { this.color = color }

    fun withPattern(pattern: String?): BackgroundLayerOptions = apply { this.pattern = pattern }

    fun withOpacity(opacity: Double): BackgroundLayerOptions = apply { this.opacity = opacity }

    fun withZoomRange(zoomRange: DoubleRange): BackgroundLayerOptions = apply { this.zoomRange = zoomRange }

    fun withFadeIn(fadeIn: DoubleRange?): BackgroundLayerOptions = apply { this.fadeIn = fadeIn }

    fun withFadeOut(fadeOut: DoubleRange?): BackgroundLayerOptions = apply { this.fadeOut = fadeOut }

    fun withTimeRange(timeRange: ComparableRange<Instant>): BackgroundLayerOptions =
        apply { this.timeRange = timeRange }

    fun withSlidingEnabled(slidingEnabled: Boolean): BackgroundLayerOptions =
        apply { this.slidingEnabled = slidingEnabled }

    /**
     * The return type is inferred from apply as this options type, the same as the other with
     * methods.
     */
    fun withSlot(slot: LayerSlot) = apply { this.slot = slot }
}
