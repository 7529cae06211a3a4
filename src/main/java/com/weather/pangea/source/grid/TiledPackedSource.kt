package com.weather.pangea.source.grid

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source

/**
 * A source of tiled packed data: each tile holds the values of several products or times packed
 * together, described by the source's [SunPackedProduct]s.
 */
@ExperimentalPangeaApi
abstract class TiledPackedSource(id: String) : Source(id) {
    /** Whether the tiles pack products or times. */
    abstract val axis: SunPackedAxis

    /** The units of the data. */
    abstract val units: Any?

    /** Zoom levels the tiles exist for. */
    abstract val zoomRange: IntRange

    /** Size in pixels of the tiles. */
    abstract val tileSize: Size

    /** Row order of the tiles. */
    abstract val tileScheme: TileScheme

    /** Where data exists. */
    abstract val maximumBounds: GeoBounds

    /** The product with [productKey], or null when the source has none. */
    abstract fun findProduct(productKey: String): SunPackedProduct?

    /**
     * Fetches the tiles covering [bounds] at zoom level [scale]. Returns null when the request is
     * the one [TiledPackedFetchOptions.token] belongs to, so nothing new is fetched.
     */
    abstract fun fetch(
        bounds: GeoBounds,
        scale: Int,
        options: TiledPackedFetchOptions = TiledPackedFetchOptions(),
        callback: (FetchProgress<List<DataTile<SunPackedData>>>) -> Unit = {}
    ): FetchProgress<List<DataTile<SunPackedData>>>?
}
