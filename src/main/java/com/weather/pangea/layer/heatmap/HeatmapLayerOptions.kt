/*
 * Holds the mutable settings for building a heatmap layer, starting from defaults taken from Layer
 * and HeatmapLayer constants. Each with method assigns one property and returns the same instance,
 * so calls can be chained. Because the constructor is internal, instances can only be created
 * inside the module.
 */
package com.weather.pangea.layer.heatmap

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.Feature
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.feature.FeatureFilterer
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.Palette

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant

class HeatmapLayerOptions internal constructor() {
    var id: String? = null
    var opacity: Double = 1.0
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled: Boolean = true

    /**
     * The with methods accept only non-null ranges, so clearing a fade requires assigning null to
     * the property directly.
     */
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null

    var palette: Palette = HeatmapLayer.DEFAULT_PALETTE
    /**
     * The default intensity is a constant 1.0 rather than a value computed per feature.
     */
    var intensity: CalculatedDouble = DoubleLiteral(1.0)
    var radius: CalculatedDouble = HeatmapLayer.DEFAULT_RADIUS
    var blendingEnabled = true

    var convertFeature: ((Feature) -> Double) = HeatmapLayer.DEFAULT_CONVERT_FEATURE
    var featureFilterer: FeatureFilterer? = null

    var slot: LayerSlot = LayerSlot.TOP
    var isAnimate: Boolean = true
    var coroutineContext: CoroutineContext = Dispatchers.Main

    fun withId(id: String?) = this.also { it.id = id }
    fun withOpacity(opacity: Double) = this.also { it.opacity = opacity }
    fun withZoomRange(zoomRange: DoubleRange) = this.also { it.zoomRange = zoomRange }
    fun withFadeIn(fadeIn: DoubleRange) = this.also { it.fadeIn = fadeIn }
    fun withFadeOut(fadeOut: DoubleRange) = this.also { it.fadeOut = fadeOut }
    fun withSlot(slot: LayerSlot) = this.also { it.slot = slot }
    fun withTimeRange(timeRange: ComparableRange<Instant>) = this.also { it.timeRange = timeRange }
    fun withSlidingEnabled(slidingEnabled: Boolean) = this.also { it.slidingEnabled = slidingEnabled }
    fun withIsAnimate(isAnimate: Boolean) = this.also { it.isAnimate = isAnimate }
    fun withCoroutineContext(coroutineContext: CoroutineContext) = this.also { it.coroutineContext = coroutineContext }

    fun withBlending(blendingEnabled: Boolean) = this.also { it.blendingEnabled = blendingEnabled }
    fun withIntensity(intensity: CalculatedDouble) = this.also { it.intensity = intensity }
    fun withPalette(palette: Palette) = this.also { it.palette = palette }
    fun withRadius(radius: CalculatedDouble) = this.also { it.radius = radius }
    /**
     * Called with no argument, this installs a converter that returns 1.0 for every feature. It
     * does not restore the property's initial default.
     */
    fun withConvertFeature(convertFeature: ((Feature) -> Double) = { 1.0 }) = this.also { it.convertFeature = convertFeature }
    /**
     * Accepts null, which clears any filterer set earlier.
     */
    fun withFeatureFilterer(featureFilterer: FeatureFilterer?) = this.also { it.featureFilterer = featureFilterer }
}
