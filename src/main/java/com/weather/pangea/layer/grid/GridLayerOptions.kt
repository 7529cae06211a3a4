/*
 * Mutable settings passed to GridLayer's options constructor; each with method sets one field and
 * returns the same instance, so calls can be chained. The defaults match those of GridLayer's
 * primary constructor.
 */
package com.weather.pangea.layer.grid

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.source.grid.GridSource
import kotlinx.datetime.Instant

/**
 * Options for creating a [GridLayer].
 */
class GridLayerOptions {

    /**
     * Left null to have GridLayer generate an id.
     */
    var id: String? = null
    /**
     * Null means the layer has no palette source, which GridLayer treats as ready when it binds.
     */
    var paletteSource: GridSource? = null
    var fadeIn: DoubleRange? = null
    var fadeOut: DoubleRange? = null
    var tweeningEnabled: Boolean = false
    var blendingEnabled: Boolean = true
    /**
     * An empty list is the default filter.
     */
    var filter: List<DoubleRange> = emptyList()
    var opacity: Double = 1.0
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    var timeRange: ComparableRange<Instant> =
            Layer.DEFAULT_TIME_RANGE
    var slidingEnabled: Boolean = true
    var isAnimate: Boolean = true
    var slot: LayerSlot = LayerSlot.TOP

    fun withId(id: String?): GridLayerOptions = apply { this.id = id }
    fun withBlendingEnabled(blendingEnabled: Boolean): GridLayerOptions = apply { this.blendingEnabled = blendingEnabled }
    fun withFilter(filter: List<DoubleRange>): GridLayerOptions = apply { this.filter = filter }
    fun withOpacity(opacity: Double): GridLayerOptions = apply { this.opacity = opacity }
    fun withZoomRange(zoomRange: DoubleRange): GridLayerOptions = apply { this.zoomRange = zoomRange }
    fun withTimeRange(timeRange: ComparableRange<Instant>): GridLayerOptions = apply { this.timeRange = timeRange }
    fun withSlidingEnabled(slidingEnabled: Boolean): GridLayerOptions = apply { this.slidingEnabled = slidingEnabled }
    fun withIsAnimate(isAnimate: Boolean): GridLayerOptions = apply { this.isAnimate = isAnimate }
    /**
     * Takes a non-null range, so a fade can be cleared only by assigning the property directly.
     */
    fun withFadeIn(fadeIn: DoubleRange): GridLayerOptions = apply { this.fadeIn = fadeIn }
    fun withFadeOut(fadeOut: DoubleRange): GridLayerOptions = apply { this.fadeOut = fadeOut }
    fun withSlot(slot: LayerSlot): GridLayerOptions = apply { this.slot = slot }
    fun withPaletteSource(paletteSource: GridSource?): GridLayerOptions = apply { this.paletteSource = paletteSource }
    fun withTweeningEnabled(tweeningEnabled: Boolean): GridLayerOptions = apply { this.tweeningEnabled = tweeningEnabled }
}
