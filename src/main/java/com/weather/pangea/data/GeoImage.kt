/*
 * Pairs a bitmap with geographic bounds, a size and an optional time.
 */
package com.weather.pangea.data

import android.graphics.Bitmap

import com.weather.pangea.core.Size
import com.weather.pangea.geography.GeoBounds

/**
 * Image which is positioned within specific geographic bounds model
 */
data class GeoImage(
    val bitmap: Bitmap,
    val bounds: GeoBounds,
    val size: Size = bitmap.dimensions,
    val time: DataTime?
) {
    /**
     * Uses the bitmap's dimensions as the size and sets no time.
     */
    constructor(
        bitmap: Bitmap,
        bounds: GeoBounds
    ) : this(bitmap = bitmap, bounds = bounds, time = null)

    /**
     * Keeps a given size, which may differ from the bitmap's, and sets no time.
     */
    constructor(bitmap: Bitmap, bounds: GeoBounds, size: Size) : this(
        bitmap = bitmap,
        bounds = bounds,
        size = size,
        time = null
    )
}
