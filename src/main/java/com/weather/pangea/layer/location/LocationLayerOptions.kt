package com.weather.pangea.layer.location

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.colorOfInt
import kotlinx.datetime.Instant

/**
 * Location visualization configuration.
 */
class LocationLayerOptions {

    /**
     * When null, no id is set here.
     */
    var id: String? = null
    var opacity = 1.0
    /**
     * The zoom and time defaults are the shared Layer defaults.
     */
    var zoomRange = Layer.DEFAULT_ZOOM_RANGE
    var timeRange = Layer.DEFAULT_TIME_RANGE
    var slidingEnabled = true

    /**
     * Defines the style of the puck image.
     */
    var puckImage: ImageStyle? = null

    /**
     * Defines if the puck icon is rendered
     */
    var puckEnabled = true

    /**
     * Defines if a shadow is rendered behind the puck icon
     */
    var puckShadowEnabled = true

    /**
     * Defines the style of the bearing image.
     */
    var bearingImage: ImageStyle? = null

    /**
     * Defines if the bearing image is rendered
     */
    var bearingEnabled = false

    /**
     * Defines the source type for the bearing
     */
    var bearingSource = LocationLayer.BearingSource.COURSE

    /**
     * Defines the shape of the accuracy ring.
     */
    var accuracyRing: ShapeStyle? = null

    /**
     * Defines if the accuracy ring is rendered
     */
    var accuracyEnabled = true

    /**
     * Defines the color of the pulsating animation in the accuracy ring.
     */
    var pulseColor: Int? = colorOfInt(0xFF4A90E2.toInt())

    // The slot where the location layer is placed.
    var slot = LayerSlot.TOP

    /**
     * Sets the puck image style.
     */
    fun withPuckImage(puckImage: ImageStyle?): LocationLayerOptions {
        // Each with-method sets one field and returns this same instance, so calls can be chained.
        this.puckImage = puckImage
        return this
    }

    /**
     * Enables the puck non-directional puck icon.
     */
    fun withPuckEnabled(puckEnabled: Boolean): LocationLayerOptions {
        // Turning the puck off does not clear puckImage; the style is kept for when it is enabled
        // again.
        this.puckEnabled = puckEnabled
        return this
    }

    /**
     * Enables the puck non-directional puck icon shadow.
     */
    fun withPuckShadowEnabled(puckShadowEnabled: Boolean): LocationLayerOptions {
        this.puckShadowEnabled = puckShadowEnabled
        return this
    }

    /**
     * Sets the bearing image style.
     */
    fun withBearingImage(bearingImage: ImageStyle?): LocationLayerOptions {
        this.bearingImage = bearingImage
        return this
    }

    /**
     * Enables the bearing image.
     */
    fun withBearingEnabled(bearingEnabled: Boolean): LocationLayerOptions {
        // Bearing rendering is off by default, unlike the puck and the accuracy ring.
        this.bearingEnabled = bearingEnabled
        return this
    }

    /**
     * Sets the bearing source.
     */
    fun withBearingSource(bearingSource: LocationLayer.BearingSource): LocationLayerOptions {
        this.bearingSource = bearingSource
        return this
    }

    /**
     * Sets the accuracy ring style.
     */
    fun withAccuracyRing(accuracyRing: ShapeStyle?): LocationLayerOptions {
        this.accuracyRing = accuracyRing
        return this
    }

    /**
     * Enables the accuracy ring.
     */
    fun withAccuracyEnabled(accuracyEnabled: Boolean): LocationLayerOptions {
        this.accuracyEnabled = accuracyEnabled
        return this
    }

    /**
     * Sets the pulse color used when animating the accuracy ring.
     *
     * @param pulseColor a color integer value that defines the color of the pulse animation, or null.
     */
    fun withPulseColor(pulseColor: Int?): LocationLayerOptions {
        // Null is accepted here, as is the default opaque blue set above.
        this.pulseColor = pulseColor
        return this
    }

    fun withId(id: String?): LocationLayerOptions {
        this.id = id
        return this
    }

    /**
     * The value is stored exactly as passed.
     */
    fun withOpacity(opacity: Double): LocationLayerOptions {
        this.opacity = opacity
        return this
    }

    fun withZoomRange(zoomRange: DoubleRange): LocationLayerOptions {
        this.zoomRange = zoomRange
        return this
    }

    fun withTimeRange(timeRange: ComparableRange<Instant>): LocationLayerOptions {
        this.timeRange = timeRange
        return this
    }

    fun withSlidingEnabled(slidingEnabled: Boolean): LocationLayerOptions {
        this.slidingEnabled = slidingEnabled
        return this
    }

    fun withSlot(slot: LayerSlot): LocationLayerOptions {
        this.slot = slot
        return this
    }
}
