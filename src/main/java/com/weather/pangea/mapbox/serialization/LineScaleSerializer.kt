/*
 * Reads and writes `LineScale` by converting to and from `LineScaleDto`, so the encoded shape is
 * exactly the DTO's three fields.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LineScale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [LineScale] through the [LineScaleDto] surrogate.
 */
internal object LineScaleSerializer : KSerializer<LineScale> {
    private val surrogateSerializer = LineScaleDto.serializer()

    /**
     * Reusing the DTO's descriptor keeps the schema identical to `LineScaleDto`.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): LineScale =
        surrogateSerializer.deserialize(decoder).toLineScale()

    /**
     * The value is copied field by field into a new DTO, so defaults are never substituted when
     * encoding.
     */
    override fun serialize(encoder: Encoder, value: LineScale) {
        surrogateSerializer.serialize(encoder, LineScaleDto(
            value.width, value.offset, value.blur))
    }
}
