/*
 * Decodes a Font by reading the FontDto shape and converting it with toFont, so the expected input
 * fields are those of FontDto, whose descriptor this reuses.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Font
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object FontSerializer : KSerializer<Font> {
    private val surrogateSerializer = FontDto.serializer()

    override val descriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): Font {
        return surrogateSerializer.deserialize(decoder).toFont()
    }

    override fun serialize(encoder: Encoder, value: Font) {
        // no implementation as it should be deserialize only
    }
}
