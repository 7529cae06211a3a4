/*
 * Maps the four corner anchors to and from unsigned integer codes, going clockwise from the top
 * right: 0 top right, 1 bottom right, 2 bottom left, 3 top left. Both directions throw
 * IllegalArgumentException for anything else, so only corner anchors round-trip.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Anchor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object OrnamentAnchorSerializer : KSerializer<Anchor> {

    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): Anchor {
        val value = contentSerializer.deserialize(decoder)

        // Example: 2 decodes to BOTTOM_LEFT. A code of 4 or more, including one that toInt turns
        // negative, reaches the else branch.
        return when (value.toInt()) {
            0 -> Anchor.TOP_RIGHT
            1 -> Anchor.BOTTOM_RIGHT
            2 -> Anchor.BOTTOM_LEFT
            3 -> Anchor.TOP_LEFT
            else -> throw IllegalArgumentException("$value not a valid Anchor")
        }
    }

    override fun serialize(encoder: Encoder, value: Anchor) =
        contentSerializer.serialize(
            encoder,
            when (value) {
                Anchor.TOP_RIGHT -> 0
                Anchor.BOTTOM_RIGHT -> 1
                Anchor.BOTTOM_LEFT -> 2
                Anchor.TOP_LEFT -> 3
                // Edge and center anchors have no code and cannot be written.
                Anchor.CENTER,
                Anchor.TOP,
                Anchor.BOTTOM,
                Anchor.LEFT,
                Anchor.RIGHT -> throw IllegalArgumentException("$value not a valid Anchor")
            }.toUInt()
        )
}
