/*
 * Carries the settings for one raster fetch. Every field has a default, and @JvmOverloads lets
 * Java callers leave out trailing arguments.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

public data class RasterFetchOptions @JvmOverloads constructor(
    val blend: Boolean = true,
    val preload: Boolean = false,
    val token: Any? = null,
    val time: Instant? = null,
    val tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Bitmap>?) -> List<DataTile<Bitmap>>)? = null,
)
