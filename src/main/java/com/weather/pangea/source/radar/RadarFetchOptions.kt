package com.weather.pangea.source.radar

import com.weather.pangea.core.ExperimentalPangeaApi
import kotlinx.datetime.Instant

/**
 * The options available for fetching radar data.
 * @param [time] The time to retrieve data for. It will match it to existing data based
 * on [com.weather.pangea.data.Validity] rules
 * @param [sweepAngles] A list of angles (in degrees) to fetch data for. If [findClosestAngle] is true, it will
 * find the closest angle to each angle provided.
 * If null, it will try to fetch all available sweep angles for the given [time]
 * @param [findClosestAngle] Whether to find the closest angle to each angle provided (if they do not exist in the
 * available set of sweeps) or only consider exact matches for the [sweepAngles]. Default is true
 * @param [token] A generic object to help the [Source] determine this fetch is different from the last in regards to
 * its caching.
 */
@ExperimentalPangeaApi
public data class RadarFetchOptions @JvmOverloads constructor(
    val time: Instant? = null,
    val sweepAngles: List<Double>? = null,
    val findClosestAngle: Boolean = true,
    val token: Any? = null
)
