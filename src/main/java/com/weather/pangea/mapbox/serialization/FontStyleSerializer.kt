/*
 * Decodes FontStyle from an unsigned integer code, where 0 means NORMAL and 1 means ITALIC.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FontStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object FontStyleSerializer : KSerializer<FontStyle> {
    private val contentSerializer: KSerializer<UInt> = UInt.serializer()

    override val descriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): FontStyle {
        val weight = contentSerializer.deserialize(decoder)
        // Any other code, such as 2, reaches the else branch and throws IllegalArgumentException
        // instead of falling back to a default style.
        return when (weight) {
            0u -> FontStyle.NORMAL
            1u -> FontStyle.ITALIC
            else -> throw IllegalArgumentException("$weight not a valid FontStyle")
        }
    }

    override fun serialize(encoder: Encoder, value: FontStyle) {
        /* no implementation since this should be deserialise only */
    }
}
