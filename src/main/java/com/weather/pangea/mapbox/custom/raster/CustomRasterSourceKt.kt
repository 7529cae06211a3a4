package com.weather.pangea.mapbox.custom.raster

import com.weather.pangea.core.Size

/**
 * A size used to signify a tile that is an empty sun tile.
 */
internal val SUN_EMPTY_TILE_SIZE = Size(1.0, 1.0)
