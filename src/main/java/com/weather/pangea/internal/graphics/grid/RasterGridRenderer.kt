/*
 * Defines how grid tiles are drawn: a renderer is given a palette by initialize, configured with
 * interpolation and a filter, turns tile data into textures, and renders them one tile at a time.
 * prerender does nothing by default.
 */
package com.weather.pangea.internal.graphics.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.TextureDetails
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.Palette

/**
 * Renders tiles of float grid data. Retrieved by calling [RasterGridRenderer].
 */
@InternalPangeaApi
interface RasterGridRenderer {
    fun initialize(palette: Palette)

    fun setDataInterpolation(interpolation: Interpolation)

    fun setFilter(filter: List<DoubleRange>)

    fun createTexture(tileSize: Size, data: DataBuffer): Texture

    fun renderTile(
        texture: Texture,
        opacity: Float,
        commandEncoder: CommandEncoder
    )

    /**
     * By default this draws only time1's texture; time2 and tweenRatio are ignored unless an
     * implementation overrides the method.
     */
    fun tweenTile(
        time1: TextureDetails,
        time2: TextureDetails,
        tweenRatio: Double,
        opacity: Float,
        commandEncoder: CommandEncoder
    ) {
        renderTile(time1.texture, opacity, commandEncoder)
    }

    fun prerender() {}

    fun destroy()
}
