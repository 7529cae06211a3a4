/*
 * Converts TextScale values to and from serialized data through the TextScaleDto surrogate.
 * Reading decodes a TextScaleDto and converts it with toTextScale, and writing copies the six
 * scale fields into a new TextScaleDto and encodes that.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.TextScale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TextScaleSerializer : KSerializer<TextScale> {
    private val surrogateSerializer = TextScaleDto.serializer()

    /**
     * Reusing the surrogate's descriptor keeps the serialized shape exactly the same as
     * TextScaleDto's.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): TextScale =
        surrogateSerializer.deserialize(decoder).run {
            toTextScale()
        }

    override fun serialize(encoder: Encoder, value: TextScale) =
        surrogateSerializer.serialize(
            encoder,
            TextScaleDto(
                strokeWidth = value.strokeWidth,
                size = value.size,
                maximumWidth = value.maximumWidth,
                lineHeight = value.lineHeight,
                letterSpacing = value.letterSpacing,
                backgroundScale = value.backgroundScale
            )
        )
}
