package com.weather.pangea.layer.vector

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import kotlinx.datetime.Instant

/**
 * Configuration options for [VectorLayer].
 *
 * Uses a mutable-options-object pattern with `with___()` chains.
 *
 * @see VectorLayer for the full layer that consumes these options.
 */
class VectorLayerOptions {

    /**
     * The style JSON string.
     *
     * Default: `null` — the layer then uses `"[]"`.
     *
     * Set via [withStyle].
     */
    var style: String? = null

    /**
     * The layer's unique identifier (Layer ID).
     *
     * Default: `null` — auto-generated with `nextId("vector-layer")`
     * if not specified. Set via [withId].
     */
    var id: String? = null

    /**
     * Layer opacity. Default `1.0`.
     *
     * Set via [withOpacity].
     */
    var opacity: Double = 1.0

    /**
     * The zoom range where this layer is visible.
     *
     * Default: [Layer.DEFAULT_ZOOM_RANGE].
     *
     * Set via [withZoomRange].
     */
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    /**
     * Stacking position of this layer.
     *
     * Default: [LayerSlot.TOP].
     *
     * Set via [withSlot].
     */
    var slot: LayerSlot = LayerSlot.TOP

    /**
     * The time range for this layer's content.
     *
     * Default: [Layer.DEFAULT_TIME_RANGE].
     *
     * Set via [withTimeRange].
     */
    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    /**
     * Whether sliding is enabled for this layer.
     *
     * Default: `true`.
     *
     * Set via [withSlidingEnabled].
     */
    var slidingEnabled: Boolean = true

    /**
     * Fade-in range.
     *
     * Default: `null`.
     *
     * Set via [withFadeIn].
     */
    var fadeIn: DoubleRange? = null

    /**
     * Fade-out range.
     *
     * Default: `null`.
     *
     * Set via [withFadeOut].
     */
    var fadeOut: DoubleRange? = null

    /**
     * Chainable setter for [style].
     */
    fun withStyle(style: String?): VectorLayerOptions = apply { this.style = style }

    /**
     * Chainable setter for [id].
     */
    fun withId(id: String?): VectorLayerOptions = apply { this.id = id }

    /**
     * Chainable setter for [opacity].
     */
    fun withOpacity(opacity: Double): VectorLayerOptions = apply { this.opacity = opacity }

    /**
     * Chainable setter for [zoomRange].
     */
    fun withZoomRange(zoomRange: DoubleRange): VectorLayerOptions = apply { this.zoomRange = zoomRange }

    /**
     * Chainable setter for [fadeIn].
     */
    fun withFadeIn(fadeIn: DoubleRange?): VectorLayerOptions = apply { this.fadeIn = fadeIn }

    /**
     * Chainable setter for [fadeOut].
     */
    fun withFadeOut(fadeOut: DoubleRange?): VectorLayerOptions = apply { this.fadeOut = fadeOut }

    /**
     * Chainable setter for [slot].
     */
    fun withSlot(slot: LayerSlot): VectorLayerOptions = apply { this.slot = slot }

    /**
     * Chainable setter for [timeRange].
     */
    fun withTimeRange(timeRange: ComparableRange<Instant>): VectorLayerOptions =
        apply { this.timeRange = timeRange }

    /**
     * Chainable setter for [slidingEnabled].
     */
    fun withSlidingEnabled(slidingEnabled: Boolean): VectorLayerOptions =
        apply { this.slidingEnabled = slidingEnabled }
}
