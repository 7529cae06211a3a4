package com.weather.pangea.mapbox

import com.weather.pangea.core.Tile
import com.weather.pangea.source.Tileset

/**
 * Provides the Mapbox zoom offset for the [Tileset]: 1 for tiles no wider than 256 pixels, otherwise 0.
 */
internal val Tileset.mapboxZoomOffset
    get() =
        if (tileSize.width <= Tile.SIZE_256.width) {
            // Use Mapbox's zoom offset for 256x256 tiles. Otherwise,
            // use our zoom to compensate
            1
        } else {
            // Tiles wider than 256 pixels get no offset, and our own zoom compensates instead.
            0
        }
