/*
 * Decodes an Anchor from an unsigned integer code that the UInt serializer reads, mapping nine
 * codes to anchor positions and rejecting every other value.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Anchor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AnchorSerializer : KSerializer<Anchor> {

    private val contentSerializer = UInt.serializer()

    /**
     * Sharing the UInt descriptor makes the anchor appear as a bare unsigned number in the encoded
     * data.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: Anchor) {}

    override fun deserialize(decoder: Decoder): Anchor {
        val content = contentSerializer.deserialize(decoder)

        // The code order differs from AlignmentSerializer: here 0u is CENTER and 1u is LEFT, so
        // the two tables are not interchangeable. Codes 9u and above throw
        // IllegalArgumentException.
        return when (content) {
            0u -> Anchor.CENTER
            1u -> Anchor.LEFT
            2u -> Anchor.RIGHT
            3u -> Anchor.TOP
            4u -> Anchor.BOTTOM
            5u -> Anchor.TOP_LEFT
            6u -> Anchor.TOP_RIGHT
            7u -> Anchor.BOTTOM_LEFT
            8u -> Anchor.BOTTOM_RIGHT
            else -> throw IllegalArgumentException("$content not a valid Anchor")
        }
    }
}
