package com.weather.pangea.internal.graphics.grid

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.NeighboringTextureDetails
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.data.SunPackedFormat
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.Palette

/**
 * Draws tiles of packed grid data through a palette. The packed format is fixed when the renderer
 * is made; each texture holds one time step of one tile.
 */
@InternalPangeaApi
interface RasterPackedRenderer {
    /** Sets (or replaces) the palette; the first call also builds the GL program. */
    fun initialize(palette: Palette)

    /** The sampling of data textures; it applies to textures created afterwards. */
    var dataInterpolation: Interpolation

    /** Only values inside one of these ranges are drawn; an empty list draws every value. */
    var filter: List<DoubleRange>

    /** Unpacks time step [timeIndex] of [data] into a texture of [tileSize]. */
    fun createTexture(tileSize: Size, data: SunPackedData, timeIndex: Int): Texture

    fun renderTile(details: NeighboringTextureDetails, opacity: Float, commandEncoder: CommandEncoder)

    /** Blends the frames of [time1] and [time2]; a [tweenRatio] of 0 draws [time1] alone. */
    fun tweenTile(
        time1: NeighboringTextureDetails,
        time2: NeighboringTextureDetails,
        tweenRatio: Double,
        opacity: Float,
        commandEncoder: CommandEncoder
    )

    fun prerender() {}

    fun destroy()
}

/**
 * Creates the GL [RasterPackedRenderer] for [format]; [isRadarPacked] marks values that carry a
 * precipitation type in their hundreds, which are then tweened on their decibel part only.
 */
@InternalPangeaApi
fun RasterPackedRenderer(format: SunPackedFormat, isRadarPacked: Boolean): RasterPackedRenderer =
    GLRasterPackedRenderer(format, isRadarPacked)
