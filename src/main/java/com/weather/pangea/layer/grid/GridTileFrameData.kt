/*
 * Tileset plus data and palette tileset lists for one grid frame.
 */
package com.weather.pangea.layer.grid

import com.weather.pangea.source.Tileset

data class GridTileFrameData(
        val tileset: GridTileset?,
        val dataSequence: List<Tileset>,
        val paletteSequence: List<Tileset>
)
