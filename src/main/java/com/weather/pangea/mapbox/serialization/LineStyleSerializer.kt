/*
 * Reads a LineStyle by decoding the LineStyleDto shape and converting it; encoding writes nothing,
 * so this serializer only reads.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LineStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LineStyleSerializer : KSerializer<LineStyle> {
    private val surrogateSerializer = LineStyleDto.serializer()

    /**
     * Reusing the surrogate's descriptor makes the format expect the LineStyleDto field layout.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): LineStyle {
        return surrogateSerializer.deserialize(decoder).toStyle()
    }

    override fun serialize(encoder: Encoder, value: LineStyle) {
        // Writing is not supported; nothing is encoded.
    }
}
