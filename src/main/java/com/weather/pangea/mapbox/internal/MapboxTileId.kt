package com.weather.pangea.mapbox.internal

import com.mapbox.maps.CanonicalTileID

/**
 * A Mapbox tile id in WMTS numbering.
 */
internal fun MapboxTileId(x: Int, y: Int, z: Int): CanonicalTileID = CanonicalTileID(z.toByte(), x, y)

internal val CanonicalTileID.xCoord: Int get() = x

internal val CanonicalTileID.yCoord: Int get() = y

internal val CanonicalTileID.zCoord: Int get() = z.toInt()

/**
 * The tile at [zoom] that contains this one; this tile itself when [zoom] is not below its own.
 */
internal fun CanonicalTileID.findParent(zoom: Int): CanonicalTileID {
    if (zoom >= zCoord) return this
    val shift = zCoord - zoom
    return MapboxTileId(x shr shift, y shr shift, zoom)
}

/**
 * The four tiles one zoom level down that this tile covers.
 */
internal val CanonicalTileID.children: List<CanonicalTileID>
    get() {
        val z = zCoord + 1
        return listOf(
            MapboxTileId(x * 2, y * 2, z),
            MapboxTileId(x * 2 + 1, y * 2, z),
            MapboxTileId(x * 2, y * 2 + 1, z),
            MapboxTileId(x * 2 + 1, y * 2 + 1, z)
        )
    }
