/*
 * Converts Interpolation to and from plain strings, handing the actual reading and writing to the
 * built-in String serializer so the format sees an ordinary string field.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Interpolation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object InterpolationSerializer : KSerializer<Interpolation> {
  private val contentSerializer = String.serializer()

  override val descriptor: SerialDescriptor
    get() = contentSerializer.descriptor

  override fun deserialize(decoder: Decoder): Interpolation {
    val value = contentSerializer.deserialize(decoder)

    // Matching is exact and case-sensitive, so "linear" or "NEAREST_NEIGHBOR" throws
    // IllegalArgumentException.
    return when (value) {
      "LINEAR" -> Interpolation.LINEAR
      "NEAREST" -> Interpolation.NEAREST_NEIGHBOR
      else -> throw IllegalArgumentException("$value not a valid interpolation")
    }
  }

  override fun serialize(encoder: Encoder, value: Interpolation) {
    // This when has no else, so any new Interpolation case will not compile until it is given a
    // string here.
    val serialized = when (value) {
      Interpolation.LINEAR -> "LINEAR"
      Interpolation.NEAREST_NEIGHBOR -> "NEAREST"
    }

    contentSerializer.serialize(encoder, serialized)
  }
}
