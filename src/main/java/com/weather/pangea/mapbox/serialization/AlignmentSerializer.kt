/*
 * Decodes an Alignment from an unsigned integer code that the UInt serializer reads, mapping 0, 1
 * and 2 to LEFT, CENTER and RIGHT.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Alignment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AlignmentSerializer : KSerializer<Alignment> {

    private val contentSerializer = UInt.serializer()

    /**
     * Reusing the UInt descriptor makes a format treat this field as a plain unsigned number.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: Alignment) {}

    override fun deserialize(decoder: Decoder): Alignment {
        val content = contentSerializer.deserialize(decoder)

        // Codes above 2 throw IllegalArgumentException rather than fall back to a default; for
        // example, 3u fails with "3 not a valid Alignment".
        return when (content) {
            0u -> Alignment.LEFT
            1u -> Alignment.CENTER
            2u -> Alignment.RIGHT
            else -> throw IllegalArgumentException("$content not a valid Alignment")
        }
    }
}
