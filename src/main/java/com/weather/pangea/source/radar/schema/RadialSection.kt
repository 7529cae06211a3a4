/*
 * Describes one radar radial as a protobuf message, where each field's wire number is fixed by
 * ProtoNumber so encoded data matches across readers and writers.
 */
package com.weather.pangea.source.radar.schema

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * When decoding, a missing field takes the default shown here, but dataValues has no default, so
 * decoding a message that lacks field 9 fails.
 */
@Serializable
class RadialSection(
  @ProtoNumber(1) val azimuthNumber: Int = 1,
  @ProtoNumber(2) val azimuthAngle: Float = 0.0f,
  @ProtoNumber(3) val elevationAngle: Float = 0.0f,
  @ProtoNumber(4) val flags: Int = 0,
  @ProtoNumber(5) val numberOfGates: Int = 0,
  @ProtoNumber(6) val gateSize: Float = 0.0f,
  @ProtoNumber(7) val range: Float = 0.0f,
  @ProtoNumber(8) val rangeToFirstGate: Float = 0.0f,
  @ProtoNumber(9) val dataValues: ByteArray
)
