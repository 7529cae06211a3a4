/*
 * Holds the settings for a tiled grid fetch: blending, preloading, an opaque token, an optional
 * time, and an optional function that builds the tile list.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

data class TiledGridFetchOptions @JvmOverloads constructor(
    val blend: Boolean = true,
    val preload: Boolean = false,
    val token: Any? = null,
    val time: Instant? = null,
    val tileProvider: ((
        bounds: GeoBounds,
        zoom: Int,
        zoomRange: IntRange,
        tileSize: Size, tileScheme: TileScheme,
        tileIdFactory: (x: Int, y: Int, z: Int, tileSize: Size) -> DataTile<FloatArray>
    ) -> List<DataTile<FloatArray>>)? = null
)
