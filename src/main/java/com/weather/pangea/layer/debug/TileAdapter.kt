/*
 * Internal adapter contract giving a tile layer and its visibility.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter

@InternalPangeaApi
interface TileAdapter : LayerAdapter {
    val layer: TileLayer
    var isVisible: Boolean
}
