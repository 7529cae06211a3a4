package com.weather.pangea.source.radar.schema

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * A product section.
 */
@Serializable
class ProductSection(
    @ProtoNumber(1)
    val productName: String = "",

    @ProtoNumber(2)
    val numberOfRadials: Int = 0,

    @ProtoNumber(3)
    val dataSize: Int = 0,

    @ProtoNumber(4)
    val scale: Float = 0f,

    @ProtoNumber(5)
    val offset: Float = 0f,

    @ProtoNumber(6)
    val radialData: List<RadialSection>
)
