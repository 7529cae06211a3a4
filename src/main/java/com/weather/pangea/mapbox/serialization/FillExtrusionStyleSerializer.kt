package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FillExtrusionStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Deserializes a [FillExtrusionStyle] through [FillExtrusionStyleDto], using the default extrusion and fill for missing parts.
 */
object FillExtrusionStyleSerializer : KSerializer<FillExtrusionStyle> {

    private val surrogateSerializer = FillExtrusionStyleDto.serializer()

    /**
     * Uses the DTO's descriptor, so decoding expects the DTO's field names and lets either part be
     * missing rather than following FillExtrusionStyle's own shape.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder) =
        surrogateSerializer.deserialize(decoder).toStyle()

    override fun serialize(encoder: Encoder, value: FillExtrusionStyle) {
        // nothing is written
    }

}
