/*
 * Reads a grid raster style from serialized data and builds a GridRasterStyle from its palette,
 * read through PaletteSerializer, and its options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.GridRasterStyle
import com.weather.pangea.visual.Palette
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName is the type value that selects this subclass when a GridStyleDto is decoded.
 */
@Serializable
@SerialName("GridRasterStyle")
class GridRasterStyleDto(
    @Serializable (with = PaletteSerializer::class)
    private val palette: Palette,
    private val options: GridRasterStyleOptionsDto = GridRasterStyleOptionsDto()
): GridStyleDto() {
    override fun toStyle() = GridRasterStyle(palette, options.toOptions())
}
