package com.weather.pangea.source.radar.schema

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
class SweepSection (
    /**
     * Indicates the sweep number for this sweep.  Each sweep will have a unique sweep number from the set of {1,2,..}.
     * If multiple sweeps are taken at each elevation these will be expected to have consecutive sweep numbers.
     * This is different than cut number which may have more than one sweep at each cut number.
     */
    @ProtoNumber(1) val sweepNumber: Int = 0,

    /**
     * The nominal elevation angle for this sweep in degrees above the horizon.
     */
    @ProtoNumber(2) val nominalElevationAngle: Float = 0.0F,

    /**
     * start time of this sweep
     */
    @ProtoNumber(3) val startTime: Timestamp,

    /**
     * The unambiguous range in nautical miles
     */
    @ProtoNumber(4) val unambiguousRange: Float = 0.0F,

    /**
     * The nyquist velocity in m/sec
     */
    @ProtoNumber(5) val nyquistVelocity: Float = 0.0F,

    /**
     * number of products in this sweep
     */
    @ProtoNumber(6) val numberOfProducts: Int = 0,

    /**
     * data for each product in this sweep
     */
    val productData: List<ProductSection>
)
