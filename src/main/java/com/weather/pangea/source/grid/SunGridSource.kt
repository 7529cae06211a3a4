package com.weather.pangea.source.grid

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile

internal val Size.sunTileSizeQueryParam: String
    get() {
        // The leading & appends to an existing query; other sizes add nothing.
        return if (this == Tile.SIZE_512) "&tilesize=512" else ""
    }
