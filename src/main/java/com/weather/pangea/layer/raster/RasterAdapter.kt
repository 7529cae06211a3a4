package com.weather.pangea.layer.raster

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter

/**
 * Binds the [RasterLayer] with the implementation.
 * The adapter must not hold any state except raster layer.
 *
 * @suppress
 */
@InternalPangeaApi
interface RasterAdapter : LayerAdapter {
    /**
     * Instance of [RasterLayer] bound with this adapter.
     */
    val layer: RasterLayer

    /**
     * Attach callback for error notifications.
     *
     * @param listener callback that is invoked whether error occurs.
     */
    fun attachFailureListener(listener: (Any?) -> Unit)
}
