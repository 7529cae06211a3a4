/*
 * Mutable builder of settings for a PackedLayer. Each property keeps its default until it is set.
 * Each with-method assigns one property and returns this same object, so calls can be chained.
 */
package com.weather.pangea.layer.grid

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import kotlinx.datetime.Instant

/**
 * Options for creating a [PackedLayer].
 */
class PackedLayerOptions {

    var id: String? = null
    var downSampleFactor: Int = 0
    var blendingEnabled: Boolean = true
    /**
     * By default, every frame of the animation is fetched.
     */
    var singleFrameBehavior: PackedSingleFrameBehavior = PackedSingleFrameBehavior.DISABLED
    var filter: List<DoubleRange> = emptyList()
    /**
     * No fade-in or fade-out range is set by default.
     */
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null
    var tweeningEnabled: Boolean = false
    var opacity: Double = 1.0
    /**
     * The zoom and time ranges default to the values shared by all layers in Layer.
     */
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled: Boolean = true
    var isAnimate: Boolean = true
    /**
     * New layers go to the top band of the map unless another slot is set.
     */
    var slot: LayerSlot = LayerSlot.TOP

    /**
     * apply returns the receiver, so PackedLayerOptions().withId("a").withOpacity(0.5) sets both
     * values on one object.
     */
    fun withId(id: String?): PackedLayerOptions = apply { this.id = id }
    fun withDownSampleFactor(downSampleFactor: Int): PackedLayerOptions = apply { this.downSampleFactor = downSampleFactor }
    fun withBlendingEnabled(blendingEnabled: Boolean): PackedLayerOptions = apply { this.blendingEnabled = blendingEnabled }
    fun withSingleFrameBehavior(singleFrameBehavior: PackedSingleFrameBehavior): PackedLayerOptions =
        apply { this.singleFrameBehavior = singleFrameBehavior }
    fun withFilter(filter: List<DoubleRange>): PackedLayerOptions = apply { this.filter = filter }
    fun withFadeIn(fadeIn: DoubleRange?): PackedLayerOptions = apply { this.fadeIn = fadeIn }
    fun withFadeOut(fadeOut: DoubleRange?): PackedLayerOptions = apply { this.fadeOut = fadeOut }
    fun withTweeningEnabled(tweeningEnabled: Boolean): PackedLayerOptions = apply { this.tweeningEnabled = tweeningEnabled }
    fun withOpacity(opacity: Double): PackedLayerOptions = apply { this.opacity = opacity }
    fun withZoomRange(zoomRange: DoubleRange): PackedLayerOptions = apply { this.zoomRange = zoomRange }
    fun withTimeRange(timeRange: ComparableRange<Instant>): PackedLayerOptions = apply { this.timeRange = timeRange }
    fun withSlidingEnabled(slidingEnabled: Boolean): PackedLayerOptions = apply { this.slidingEnabled = slidingEnabled }
    fun withIsAnimate(isAnimate: Boolean): PackedLayerOptions = apply { this.isAnimate = isAnimate }
    fun withSlot(slot: LayerSlot): PackedLayerOptions = apply { this.slot = slot }
}
