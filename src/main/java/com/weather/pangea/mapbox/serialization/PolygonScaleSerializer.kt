/*
 * Serializes PolygonScale through the PolygonScaleDto surrogate: decoding reads a DTO and converts
 * it, and encoding copies both stroke fields into a DTO first.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.PolygonScale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Used for serialization / deserialization of [PolygonScale]
 *
 */
object PolygonScaleSerializer : KSerializer<PolygonScale> {

    /**
     * The generated DTO serializer does the actual reading and writing, and its descriptor is
     * exposed so the wire format matches the DTO's fields.
     */
    private val surrogateSerializer = PolygonScaleDto.serializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder) =
        surrogateSerializer.deserialize(decoder).toPolygonScale()

    override fun serialize(encoder: Encoder, value: PolygonScale) {
        // Passes width before blur to match the DTO constructor's order.
        surrogateSerializer.serialize(encoder, PolygonScaleDto(value.strokeWidth, value.strokeBlur))
    }

}
