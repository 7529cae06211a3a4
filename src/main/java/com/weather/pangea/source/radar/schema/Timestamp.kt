package com.weather.pangea.source.radar.schema

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Field numbers 1 and 2 fix the wire tags; absent fields decode as zero.
 */
@Serializable
data class Timestamp(
    // Represents seconds of UTC time since Unix epoch
    // 1970-01-01T00:00:00Z.
    @ProtoNumber(1) val seconds: Long = 0,

    // Fractions of a second at nanosecond resolution.
    @ProtoNumber(2) val nanos: Int = 0,
)
