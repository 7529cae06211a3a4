package com.weather.pangea.source.choropleth

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.AdministrativeFeatures
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

/**
 * Options for controlling how the choropleth fetch should behave.
 */
@ExperimentalPangeaApi
public data class ChoroplethFetchOptions @JvmOverloads constructor(
    /**
     * Transition and blend values when data changes/fetches.
     */
    val blend: Boolean = true,
    /**
     * Whether to preload next fetch or not.
     */
    val preload: Boolean = false,
    /**
     * Custom token (data id).
     */
    val token: Any? = null,
    /**
     * The time of the fetch.
     */
    val time: Instant? = null,

    /**
     * Optional tile provider function, returning data tiles for the given
     * bounds, zoom level, zoom range, tile size and tile scheme.
     */
    val tileProvider: ((
        bounds: GeoBounds,
        zoomLevel: Int,
        zoomRange: IntRange,
        tileSize: Size,
        tileScheme: TileScheme,
        tileProvider: (x: Int, y: Int, zoomLevel: Int, tileSize: Size) -> DataTile<AdministrativeFeatures>
    ) -> List<DataTile<FloatArray>>)? = null,
)
