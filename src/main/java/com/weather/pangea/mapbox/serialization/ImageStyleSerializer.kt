/*
 * Reads ImageStyle values by decoding ImageStyleDto and calling toStyle on it.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.ImageStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ImageStyleSerializer : KSerializer<ImageStyle> {
    /**
     * Both descriptor and deserialize use this generated serializer, so the format sees exactly
     * the DTO's field names and defaults.
     */
    private val surrogateSerializer: KSerializer<ImageStyleDto> = ImageStyleDto.serializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): ImageStyle =
        surrogateSerializer.deserialize(decoder).toStyle()

    /**
     * The encoder is left untouched, so this serializer only supports the decode direction.
     */
    override fun serialize(encoder: Encoder, value: ImageStyle) {
        // Image styles are not encoded.
    }
}
