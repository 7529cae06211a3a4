package com.weather.pangea.source.feature

import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.source.Tileset

/**
 * Handles all interactions between pangea and the back-end.
 */
interface CustomFeatureSourceDelegate : Disposable {

    /**
     * Called when Pangea is done with the source & layer the source was added to, so that the
     * delegate can handle freeing up references to the source and layer.
     */
    override fun dispose()

    /**
     * Called to initialize the source and return the [Tileset] that defines it. A tileset provides
     * Pangea with information about the boundaries and requirements of the data set.
     * If an error is encountered, null can be returned.
     */
    suspend fun initialize(): Tileset?

    /**
     * Whether the delegate has been disposed.
     */
    override val isDisposed: Boolean

    /**
     * Called when data is needed for a new tile in the cache.
     */
    suspend fun loadTile(tile: DataTile<Set<Feature>>): Set<Feature>?
}
