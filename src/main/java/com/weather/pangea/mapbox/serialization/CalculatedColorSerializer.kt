/*
 * Serializes a CalculatedColor in either of two shapes. Decoding goes through the surrogate
 * serializer, which picks a literal or palette surrogate from the JSON content, then converts that
 * surrogate to the model. Encoding writes a ColorLiteral as its bare color and a Palette through
 * its PaletteSurrogate.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.ColorLiteral
import com.weather.pangea.visual.Palette
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class CalculatedColorSerializer : KSerializer<CalculatedColor> {
    private val surrogateSerializer = CalculatedColorSurrogateSerializer()
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): CalculatedColor = surrogateSerializer
        .deserialize(decoder)
        .toCalculatedColor()

    override fun serialize(encoder: Encoder, value: CalculatedColor) {
        when (value) {
            is ColorLiteral -> ColorSerializer.serialize(encoder, value.value)
            is Palette -> PaletteSurrogate.serializer()
                .serialize(encoder, value.toSurrogate())
        }
    }
}
