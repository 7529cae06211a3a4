package com.weather.pangea.source.grid

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

/**
 * Options for fetching SunPacked data.
 */
@ExperimentalPangeaApi
data class SunPackedFetchOptions @JvmOverloads constructor(
    /**
     * Whether to allow blended data.
     */
    val blend: Boolean = true,

    /**
     * Whether to preload data.
     */
    val preload: Boolean = false,

    /**
     * Token to identify related requests.
     */
    val token: Any? = null,

    /**
     * Forecast date and time.
     */
    val time: Instant? = null,

    /**
     * A function that provides tiles for the given region.
     */
    val tileProvider: ((
        bounds: GeoBounds,
        zoom: Int,
        historyRange: IntRange,
        tileSize: Size,
        tileScheme: TileScheme,
        tileBuilder: (tx: Int, ty: Int, tz: Int, tileSize: Size) -> DataTile<SunPackedData>
    ) -> List<DataTile<SunPackedData>>)? = null
)
