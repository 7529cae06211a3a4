package com.weather.pangea.source.grid

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

/**
 * Options of a [TiledPackedSource.fetch].
 */
@ExperimentalPangeaApi
data class TiledPackedFetchOptions @JvmOverloads constructor(
    /** Whether ancestors stand in for tiles still loading. */
    val blend: Boolean = true,
    /** Whether the fetch only loads tiles ahead of use (a preload), keeping failed ones out of the result. */
    val includeInvalidTiles: Boolean = false,
    /** The token of the previous fetch; the same request again is skipped. */
    val token: Any? = null,
    /** Whether the caller owns the fetched data; null leaves it to the source. */
    val isDataOwner: Boolean? = null,
    /** The one time to fetch; null fetches the current time of the source. */
    val atTime: Instant? = null,
    /** Gives the tiles for a region instead of the source's own tiling. */
    val tileProvider: ((
        bounds: GeoBounds,
        zoom: Int,
        historyRange: IntRange,
        tileSize: Size,
        tileScheme: TileScheme,
        tileBuilder: (tx: Int, ty: Int, tz: Int, tileSize: Size) -> DataTile<SunPackedData>
    ) -> List<DataTile<SunPackedData>>)? = null
)
