package com.weather.pangea.geography

/**
 * Tile numbering schemes. TMS counts the Y axis in the reverse direction of WMTS.
 */
enum class TileScheme {
    /**
     * MercatorTileGrid only ever picks TMS or WMTS, never QUADKEY.
     */
    WMTS, TMS, QUADKEY
}
