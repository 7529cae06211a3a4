/*
 * Lets TextStyle be read from serialized data by decoding a TextStyleDto, whose descriptor it
 * shares, and converting the result with toStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import com.weather.pangea.visual.Font

internal object TextStyleSerializer : KSerializer<TextStyle> {
    private val surrogateSerializer = TextStyleDto.serializer()

    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): TextStyle =
        surrogateSerializer.deserialize(decoder).run {
            toStyle()
        }

    // Text styles are only read; nothing is written here.
    override fun serialize(encoder: Encoder, value: TextStyle) = Unit
}

/**
 * Default-constructed Font that TextStyleDto falls back to when the input carries no font value.
 */
internal val DEFAULT_FONT = Font()
