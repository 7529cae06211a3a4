package com.weather.pangea.source.raster

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.source.SunStencil
import kotlinx.serialization.json.Json

private const val TILE_REQUEST_URL_PADDING = 50

private val sunRasterInfoDecoder =
    Json {
        // Response fields these classes don't declare are skipped instead of failing decoding.
        ignoreUnknownKeys = true
    }

private val SunStencil?.query: String
    get() = this?.let { "&${this.queryString}" }.orEmpty()

private val Size.sunTileSizeQueryParam: String
    get() {
        // Only 512 tiles add a size parameter; other sizes send none.
        if (this == Tile.SIZE_512) {
            return "&tilesize=512"
        }

        return ""
    }
