package com.weather.pangea.layer.vector

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.Feature
import com.weather.pangea.layer.LayerAdapter
import com.weather.pangea.source.Tileset

/**
 * Adapts the [VectorLayer] with the implementation.
 * The adapter must not hold any state except data source.
 *
 * @suppress
 */
@InternalPangeaApi
interface VectorAdapter : LayerAdapter {

    /**
     * Binds tileset data.
     *
     * @param tileset Instance of tileset.
     */
    fun bind(tileset: Tileset?)

    /**
     * Finds features within provided [bounds].
     * Returns [Disposable] that allows to cancel opening a query.
     *
     * @param bounds Geographic location where you want to find the features.
     * @param callback Result callback.
     */
    fun findVectors(bounds: Bounds, callback: (List<Feature>) -> Unit): Disposable

    /**
     * Sets visibility of the layer on the loaded map.
     *
     * @param isVisible flag that control visibility of the layer.
     */
    fun setLayersVisibility(isVisible: Boolean)
}
