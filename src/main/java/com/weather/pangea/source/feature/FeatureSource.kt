package com.weather.pangea.source.feature

import com.weather.pangea.core.EventSource
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.time.currentTime
import kotlinx.datetime.Instant

/**
 * A source that provides sets of features at different locations on a map.
 *
 * [GeoJsonFeatureSource] provides a basic example implementation.
 */
public abstract class FeatureSource(id: String) : Source(id) {

    /**
     * Fetches sets of features in a given geographical region at a given zoom level and at a given time.
     * @param bounds Bounds for the fetched features.
     * @param zoomLevel Zoom level of the fetched features.
     * @param time the time for which to fetch features.
     * @param options Optional parameters to customize the fetch operation.
     * @param callback Optional callback to be called once the asynchronous data fetch is complete.
     * @return The fetched features.
     */
    @Deprecated("Replace with fetch with optional time", ReplaceWith("fetch(bounds, zoomLevel, options.withTime(time), callback)"))
    public abstract fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions = FeatureFetchOptions(),
        callback: ((FetchProgress<Set<Feature>>) -> Unit)? = null,
    ): FetchProgress<Set<Feature>>?

    /**
     * Fetches sets of features in a given geographical region at a given zoom level at the current map time.
     * @param bounds Bounds for the fetched features.
     * @param zoomLevel Zoom level of the fetched features.
     * @param options Optional parameters to customize the fetch operation.
     * @param callback Optional callback to be called once the asynchronous data fetch is complete.
     * @return The fetched features.
     */
    public fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: FeatureFetchOptions = FeatureFetchOptions(),
        callback: ((FetchProgress<Set<Feature>>) -> Unit)? = null,
    ): FetchProgress<Set<Feature>>? = fetch(
        bounds = bounds,
        zoomLevel = zoomLevel,
        time = options.time ?: currentTime,
        options = options,
        callback = callback
    )

    /**
     * The number of features currently in the source.
     */
    public abstract val featureCount: Int

    /**
     * The range of zoom levels for which this source provides tiles.
     */
    public open val zoomRange: IntRange get() = DEFAULT_ZOOM_RANGE

    /**
     * Raised when the source has loaded features and which features were added.
     */
    public abstract val added: EventSource<Set<Feature>>

    /**
     * Raised when the source has removed features and which features were removed.
     */
    public abstract val removed: EventSource<Set<Feature>>

    /**
     * Private, so the default range is not part of the public API. Subclasses narrow it by
     * overriding zoomRange.
     */
    private companion object {
        // Runs from 0 to Int.MAX_VALUE, which puts no upper limit on zoom. A source that only has
        // data for some zoom levels must override zoomRange.
        private val DEFAULT_ZOOM_RANGE = IntRange(0, Int.MAX_VALUE)
    }
}
