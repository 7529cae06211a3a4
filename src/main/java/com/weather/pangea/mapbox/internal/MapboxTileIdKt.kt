/*
 * Turns a data tile into a Mapbox canonical tile id by re-expressing it in the WMTS tile scheme
 * before copying its x, y and z.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.CanonicalTileID
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.TileScheme

internal fun DataTile<*>.toMapboxId(): CanonicalTileID {
    val tile = changeScheme(TileScheme.WMTS)
    return MapboxTileId(tile.x, tile.y, tile.z)
}
