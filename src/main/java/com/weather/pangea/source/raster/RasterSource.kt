/*
 * Defines tiled bitmap sources. Subclasses supply the tile scheme, the tile size and two fetch
 * implementations: one by geographic bounds, zoom level and time, and one by a list of tiles. The
 * non-abstract fetch resolves the time first, using options.time or else the current time, and
 * then delegates, so callers can omit the time. Each fetch may return a progress object or null
 * and reports through its callback.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.time.currentTime
import kotlinx.datetime.Instant

public abstract class RasterSource(id: String) : Source(id), Tiled {
    /**
     * Subclasses that don't override this get Source.DEFAULT_ZOOM_RANGE.
     */
    open val zoomRange: IntRange
        get() = Source.DEFAULT_ZOOM_RANGE
    public abstract val tileScheme: TileScheme

    public abstract val tileSize: Size

    /**
     * This stays abstract despite the deprecation because the time-optional overload forwards
     * every call here.
     */
    @Deprecated("Replace with fetch with optional time")
    public abstract fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: RasterFetchOptions = RasterFetchOptions(),
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit = {},
    ): FetchProgress<List<DataTile<Bitmap>>>?

    public abstract fun fetch(
        tiles: List<DataTile<Bitmap>>,
        options: RasterFetchOptions = RasterFetchOptions(),
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit = {},
    ): FetchProgress<List<DataTile<Bitmap>>>?

    /**
     * Reads the time from options or uses currentTime at call time, then forwards to the
     * deprecated overload, so subclasses implement only that one.
     */
    public fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: RasterFetchOptions = RasterFetchOptions(),
        callback: (FetchProgress<List<DataTile<Bitmap>>>) -> Unit = {},
    ): FetchProgress<List<DataTile<Bitmap>>>? =
        fetch(
            bounds = bounds,
            zoomLevel = zoomLevel,
            time = options.time ?: currentTime,
            options = options,
            callback = callback,
        )
}
