/*
 * Holds snapshot image size and density; converts points to pixels, truncating fractions.
 */
package com.weather.pangea.mapbox.snapshot

import com.weather.pangea.core.Size

data class SnapshotDisplayMetrics(val imageSize: Size, val mapDensity: Double) {
    internal fun convertToPixels(points: Int): Int{
        return (points * mapDensity).toInt()
    }
}
