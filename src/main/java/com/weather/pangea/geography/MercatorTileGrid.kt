/*
 * Models a rectangular block of map tiles at one zoom level as column and row ranges, turned into
 * tiles or geographic bounds. The secondary constructor orders rows by scheme: south to north for
 * TMS, north to south for WMTS.
 */
package com.weather.pangea.geography

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile

data class MercatorTileGrid(val horizontalRange: IntRange, val verticalRange: IntRange, val z: Int, val isTms: Boolean, val tileSize: Size) {
    constructor(westX: Int, eastX: Int, northY: Int, southY: Int, z: Int, isTms: Boolean, tileSize: Size) : this(
            IntRange(westX, eastX),
            if (isTms) IntRange(southY, northY) else IntRange(northY, southY), z, isTms, tileSize)

    fun <TileT : Tile> createTiles(factory: (x: Int, y: Int, z: Int, tileSize: Size) -> TileT): Sequence<TileT> {
        val tileCount = MercatorProjection.calculateTileCount(z)
        // Columns wrap by the zoom's tile count, so with 4 tiles column 5 becomes 1; tiles build
        // lazily, every row of one column before the next.
        return horizontalRange.asSequence().map { x -> x % tileCount }.flatMap { x ->
            verticalRange.asSequence().map { y -> factory(x, y, z, tileSize) }
        }
    }

    val bounds: GeoBounds by lazy {
        // In both schemes this picks the northern row and the next line the southern; the
        // northeast corner uses the northern row and wrapped east column, the southwest the
        // southern row and west column.
        val leastSouthTile = if (isTms) verticalRange.last else verticalRange.first
        val leastNorthTile = if (isTms) verticalRange.first else verticalRange.last
        val leastWestTile = horizontalRange.first
        val leastEastTile = horizontalRange.last % MercatorProjection.calculateTileCount(z)

        val tileScheme = if (isTms) TileScheme.TMS else TileScheme.WMTS
        val northEastGeoPoint = MercatorProjection.convertToBounds(Tile(leastEastTile, leastSouthTile, z, tileSize), tileScheme).northEast
        val southWestGeoPoint = MercatorProjection.convertToBounds(Tile(leastWestTile, leastNorthTile, z, tileSize), tileScheme).southWest

        normalizedGeoBoundsFrom(
                southWestGeoPoint.longitude,
                southWestGeoPoint.latitude,
                northEastGeoPoint.longitude,
                northEastGeoPoint.latitude)
    }
}
