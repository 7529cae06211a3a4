package com.weather.pangea.source

/**
 * How [Tiled.download] fetches a tile: [blendingEnabled] tells whether the tile is drawn blended,
 * [withData] whether the downloaded data is wanted on the returned tile.
 */
data class DownloadOptions(
    val blendingEnabled: Boolean = false,
    val withData: Boolean = true
)
