/*
 * Reads a ShapeStyle by decoding a ShapeStyleDto with its generated serializer and then converting
 * it.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object ShapeStyleSerializer : KSerializer<ShapeStyle> {
  /**
   * A getter rather than a stored value, because surrogateSerializer is declared below and would
   * still be null during object initialization.
   */
  override val descriptor: SerialDescriptor
    get() = surrogateSerializer.descriptor

  private val surrogateSerializer: KSerializer<ShapeStyleDto> =
    ShapeStyleDto.serializer()

  override fun deserialize(decoder: Decoder): ShapeStyle =
    surrogateSerializer.deserialize(decoder).toStyle()

  // Shape styles are only read; nothing is written.
  override fun serialize(encoder: Encoder, value: ShapeStyle) {
  }
}
