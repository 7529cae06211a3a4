/*
 * Reads a color in any format ColorSerializer accepts and wraps the resulting packed int in a
 * ColorLiteralSurrogate, reusing that serializer's descriptor.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class ColorLiteralSerializer : KSerializer<ColorLiteralSurrogate> {

    private val surrogateSerializer = ColorSerializer

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    /**
     * Malformed colors fail with the IllegalArgumentException thrown by toColor.
     */
    override fun deserialize(decoder: Decoder): ColorLiteralSurrogate {
        return surrogateSerializer.deserialize(decoder)
            .run(::ColorLiteralSurrogate)
    }

    override fun serialize(encoder: Encoder, value: ColorLiteralSurrogate) {
        // Serialization is intentionally a no-op
    }
}
