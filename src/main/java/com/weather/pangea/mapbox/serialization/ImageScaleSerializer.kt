/*
 * Lets kotlinx.serialization read and write ImageScale in ImageScaleDto's shape: decoding converts
 * the decoded DTO, encoding first wraps the scale in a new DTO.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.ImageScale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ImageScaleSerializer : KSerializer<ImageScale> {

    // ImageScale is (de)serialized through its DTO surrogate
    private val surrogateSerializer = ImageScaleDto.serializer()
    /**
     * Reusing the DTO descriptor keeps the declared schema matching what is actually encoded.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): ImageScale {
        return surrogateSerializer.deserialize(decoder).toImageScale()
    }

    override fun serialize(encoder: Encoder, value: ImageScale) {
        surrogateSerializer.serialize(encoder, ImageScaleDto(value.scale))
    }
}
