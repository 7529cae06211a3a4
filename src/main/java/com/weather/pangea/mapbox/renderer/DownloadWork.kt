/*
 * Pairs the set of tiles to download with the tileset it was computed for.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.Tileset

public data class DownloadWork(
    internal val tiles: Set<DataTile<*>>,
    private val tileset: Tileset
)
