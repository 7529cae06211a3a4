package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

/**
 * Format of the packed data.
 */
@Serializable
class SunPackedFormat private constructor(
    /**
     * Unique identifier of the format.
     */
    internal val id: String,

    /**
     * Number of bits in the packed data.
     */
    internal val bits: Int,

    /**
     * Offset to add to the sampled value.
     */
    internal val offset: Double,

    /**
     * Scale to multiply with the sampled value.
     */
    internal val scale: Double,

    /**
     * Value that represents NaN, null if not supported.
     */
    internal val nanValue: UInt? = null
)
