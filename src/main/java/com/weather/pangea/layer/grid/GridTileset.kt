package com.weather.pangea.layer.grid

import com.weather.pangea.source.Tileset

// Pairs a data tileset with its optional palette tileset.
public data class GridTileset (
    val data: Tileset,
    val palette: Tileset?
)
