package com.weather.pangea.layer.particle

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import kotlinx.datetime.Instant

/**
 * Options for configuring a [ParticleLayer].
 */
public class ParticleLayerOptions internal constructor() {

    /**
     * Layer ID.
     */
    public var id: String? = null

    /**
     * Opacity of the layer. An opacity of [0, 1] where 0 is fully transparent and 1 is fully opaque. Default value is 1.
     */
    public var opacity: Double = 1.0

    /**
     * Zoom level range to display layer. Default is [Layer.DEFAULT_ZOOM_RANGE].
     */
    public var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    /**
     * Time range of times where layer is fully visible. Default is [Layer.DEFAULT_TIME_RANGE].
     */
    public var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    /**
     * True will shift the imagery as interpolation time causes the content to update, false will disable any calculations of the sliding shift.
     */
    public var slidingEnabled: Boolean = true

    /**
     * If true, the particles will transition from one position to another smoothly in the direction of the vector.
     */
    public var isAnimate: Boolean = true

    /**
     * If set, the particle layer will smoothly fade in from the start range to the end range.
     * The values are represented in percentage of the whole time range.
     * Should be in the format of (start, end) with the values between [0, 1].
     * If the fadeIn values are not set no fading in will occur.
     */
    public var fadeIn: DoubleRange? = null

    /**
     * If set, the particle layer will smoothly fade out from the start range to the end range.
     * The values are represented in percentage of the whole time range.
     * Should be in the format of (start, end) with the values between [0, 1].
     * If the fadeOut values are not set no fading will occur.
     */
    public var fadeOut: DoubleRange? = null

    /**
     * This slot determines which of the standard layer ordering groups this layer will be added to.
     * By default, this is `TOP`.
     */
    public var slot: LayerSlot = LayerSlot.TOP

    /**
     * Set the layer ID.
     */
    public fun withId(id: String?): ParticleLayerOptions {
        // Each with* call changes this same instance and returns it, so calls chain and the last
        // call for a property wins.
        this.id = id
        return this
    }

    /**
     * Set opacity where 0 is fully transparent and 1 is fully opaque.
     *
     * @param opacity layer opacity
     */
    public fun withOpacity(opacity: Double): ParticleLayerOptions {
        // Stored as given; nothing here clamps the value to [0, 1].
        this.opacity = opacity
        return this
    }

    /**
     * Set zoom consideration range for layer.
     *
     * @param zoomRange zoom range
     * @return layer options with `zoomRange` modified.
     */
    public fun withZoomRange(zoomRange: DoubleRange): ParticleLayerOptions {
        // Replaces Layer.DEFAULT_ZOOM_RANGE outright rather than narrowing it.
        this.zoomRange = zoomRange
        return this
    }

    /**
     * Set time consideration range for layer.
     *
     * @param timeRange time range
     * @return layer options with `timeRange` modified.
     */
    public fun withTimeRange(timeRange: ComparableRange<Instant>): ParticleLayerOptions {
        // Replaces Layer.DEFAULT_TIME_RANGE outright rather than narrowing it.
        this.timeRange = timeRange
        return this
    }

    /**
     * Set whether particle layer should shift imagery as interpolation time changes.
     *
     * @param slidingEnabled true will shift image, else false
     * @return layer options with `slidingEnabled` modified.
     */
    public fun withSlidingEnabled(slidingEnabled: Boolean): ParticleLayerOptions {
        this.slidingEnabled = slidingEnabled
        return this
    }

    /**
     * Set whether the particles should move smoothly from one position to another.
     * Default: true
     *
     * @param isAnimate true to animate the particles, else false
     * @return the modified [ParticleLayerOptions]
     */
    public fun withIsAnimate(isAnimate: Boolean): ParticleLayerOptions {
        this.isAnimate = isAnimate
        return this
    }

    /**
     * Sets the fade in options on the layer.
     */
    public fun withFadeIn(fadeIn: DoubleRange): ParticleLayerOptions {
        // The parameter is non-null, so this call can set a fade but never clear one; assign null
        // to fadeIn directly to turn fading in off. Example: (0.0, 0.2) fades in over the first
        // fifth of the time range.
        this.fadeIn = fadeIn
        return this
    }

    /**
     * Sets the fade out options on the layer.
     */
    public fun withFadeOut(fadeOut: DoubleRange): ParticleLayerOptions {
        // Like withFadeIn, this only sets a fade; assign null to fadeOut to remove it. Example:
        // (0.8, 1.0) fades out over the last fifth of the time range.
        this.fadeOut = fadeOut
        return this
    }

    /**
     * Sets the layer slot to help with layer ordering
     */
    public fun withSlot(slot: LayerSlot): ParticleLayerOptions {
        // Replaces the TOP default.
        this.slot = slot
        return this
    }

}
