package com.weather.pangea.layer.grid

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.layer.LayerAdapter
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.SunPackedProduct
import com.weather.pangea.visual.PackedStyle
import kotlinx.datetime.Instant

/**
 * Draws a [PackedLayer] on a map engine.
 */
@InternalPangeaApi
interface PackedAdapter<StyleT : PackedStyle> : LayerAdapter {
    val layer: PackedLayer<StyleT>

    /**
     * Called once the source is ready, with the product to draw and the source's tile layout.
     */
    fun initialize(product: SunPackedProduct, tileset: Tileset)

    /**
     * Draws [tiles] at [displayTime]; [tweenTime] is set only when tweening, and then takes
     * precedence.
     */
    fun render(tiles: Set<DataTile<SunPackedData>>, displayTime: Instant?, tweenTime: Instant?)
}
