package com.weather.pangea.source.vector

import kotlinx.datetime.Instant

/**
 * A value that can be used to key a map by time,
 * with an optional runtime and iteration
 */
data class TimeMapKey(
    internal val time: Any,
    internal val runtime: Instant?,
    internal val iteration: Int?
)
