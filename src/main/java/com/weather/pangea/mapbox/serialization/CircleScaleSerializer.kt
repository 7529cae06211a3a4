/*
 * Serializes CircleScale through CircleScaleDto as a surrogate: decoding reads a DTO and converts
 * it, and encoding copies the three values into a new DTO and writes that.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CircleScale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CircleScaleSerializer : KSerializer<CircleScale> {
    private val surrogateSerializer = CircleScaleDto.serializer()

    /**
     * Reuses the DTO's descriptor so the encoded shape matches the surrogate's fields.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): CircleScale {
        return surrogateSerializer.deserialize(decoder).toCircleScale()
    }

    override fun serialize(encoder: Encoder, value: CircleScale) {
        surrogateSerializer.serialize(encoder = encoder, value = CircleScaleDto(
            value.stroke, value.strokeBlur, value.radius))
    }
}
