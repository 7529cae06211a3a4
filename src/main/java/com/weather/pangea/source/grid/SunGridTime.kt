package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

/**
 * The sun link json layout for time sequences
 *
 * Example:
 * {
 *    "t": [1460464500000, 1460464320000, 1460464140000, 1460463900000, 1460463720000]
 * }
 */
@Serializable
internal class SunGridTime(
    internal val t: LongArray,
    internal val rt: LongArray? = null
)
