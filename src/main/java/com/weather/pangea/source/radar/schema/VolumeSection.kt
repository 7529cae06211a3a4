/*
 * Describes one radar volume for protobuf decoding: site position, scan settings and its sweeps.
 * Every scalar field falls back to an empty or zero default, but sweepData has no default.
 */
package com.weather.pangea.source.radar.schema

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Each ProtoNumber fixes a field's wire tag, so existing numbers must not change or be reused.
 */
@Serializable
class VolumeSection(

    /* Site Identification */
    @ProtoNumber(1)
    val radarSiteId: String = "",
    @ProtoNumber(2)
    val latitude: Float = 0F,
    @ProtoNumber(3)
    val longitude: Float = 0F,
    @ProtoNumber(4)
    val elevation: Float = 0F,

    /* Scan Characteristics */
    @ProtoNumber(5)
    val feedHornHeight: Float =  0F,
    @ProtoNumber(6)
    val startTime: Long = 0L,
    @ProtoNumber(7)
    val vcp: Int = 0,
    @ProtoNumber(8)
    val zdrBias: Float = 0F,

    /*Sweep Data*/
    @ProtoNumber(9)
    val sweepData: List<SweepSection>
)
