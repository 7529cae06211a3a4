/*
 * Declares what TiledSourceSupport leaves to a concrete source: downloading one tile, mapping a
 * requested time to a data time, and listing the tiles for given bounds and zoom, optionally
 * through a caller-supplied tile provider.
 */
package com.weather.pangea.source

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme

import kotlinx.datetime.Instant

@InternalPangeaApi
interface TiledSourceSupportStrategy<DataT> {
    suspend fun downloadTile(tile: DataTile<DataT>): DataTile<DataT>
    fun findDataTime(requestTime: Instant): DataTime?
    fun calculateTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTime: DataTime?,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<DataT>) -> List<DataTile<DataT>>)?
    ): List<DataTile<DataT>>
}
