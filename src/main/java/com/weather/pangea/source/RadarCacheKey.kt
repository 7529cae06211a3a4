/*
 * Cache key; as a data class, two keys match when time and tilt number are equal.
 */
package com.weather.pangea.source

import com.weather.pangea.data.DataTime

internal data class RadarCacheKey(
    internal val time: DataTime,
    internal val tiltNumber: Int
)
