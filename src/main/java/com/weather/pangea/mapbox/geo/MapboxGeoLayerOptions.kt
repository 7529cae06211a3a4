/*
 * Mutable builder for MapboxGeoLayer settings, read field by field by the options constructor.
 * Each withX call assigns its field and returns the same instance, so calls can be chained. The
 * defaults match the primary constructor's defaults.
 */
package com.weather.pangea.mapbox.geo

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import kotlinx.datetime.Instant

public class MapboxGeoLayerOptions {

    /**
     * Left null, the layer constructor generates a "geo-layer" id instead.
     */
    public var id: String? = null

    public fun withId(id: String?): MapboxGeoLayerOptions = apply {
        this.id = id
    }

    public var opacity: Double = 1.0

    public fun withOpacity(opacity: Double): MapboxGeoLayerOptions = apply {
        this.opacity = opacity
    }

    public var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    public fun withZoomRange(zoomRange: DoubleRange): MapboxGeoLayerOptions = apply {
        this.zoomRange = zoomRange
    }

    public var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    public fun withTimeRange(timeRange: ComparableRange<Instant>): MapboxGeoLayerOptions = apply {
        this.timeRange = timeRange
    }

    public var slidingEnabled: Boolean = true

    public fun withSlidingEnabled(slidingEnabled: Boolean): MapboxGeoLayerOptions = apply {
        this.slidingEnabled = slidingEnabled
    }
}
