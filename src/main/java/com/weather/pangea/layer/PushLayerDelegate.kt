/*
 * Declares what a push layer provides so a shared helper can drive it: identifiers, the display,
 * preload and prefetch times and the preload mode flag; fetch and preload calls that report
 * FetchProgress through callbacks; and render and loading hooks that receive results back.
 */
package com.weather.pangea.layer

import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import kotlinx.datetime.Instant

/**
 * Represents a type of layer which only provides pushed data to render.
 */
interface PushLayerDelegate<DataT> {
    val id: String
    val tag: String
    val displayTime: Instant?
    val preloadTime: Instant?
    val prefetchTime: Instant?
    val isPreloading: Boolean

    fun fetch(
        viewport: MapViewport,
        zoomLevel: Int,
        time: Instant,
        token: Any?,
        callback: (FetchProgress<DataT>) -> Unit
    ): FetchProgress<DataT>?

    fun preload(
        viewport: MapViewport,
        zoomLevel: Int,
        time: Instant,
        token: Any?,
        callback: ((FetchProgress<DataT>) -> Unit)? = null
    ): FetchProgress<DataT>?

    fun render(data: DataT?, viewport: MapViewport)
    fun setLoading(isLoading: Boolean)

    fun describeProgress(progress: FetchProgress<DataT>): String

    /**
     * Defaults to rendering every progress update, pending ones included.
     */
    fun shouldRender(progress: FetchProgress<DataT>) = true
}
