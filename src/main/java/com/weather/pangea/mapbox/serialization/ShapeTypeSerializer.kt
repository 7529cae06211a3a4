/*
 * Maps each ShapeType to a fixed integer code, from POLYGON as 0 through TEXT as 4. It reads and
 * writes the value as a plain Int, reusing the Int serializer's descriptor, so the JSON form is a
 * bare number.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.overlay.ShapeType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ShapeTypeSerializer : KSerializer<ShapeType> {
    private val contentSerializer = Int.serializer()

    override val descriptor: SerialDescriptor = contentSerializer.descriptor

    /**
     * Only codes 0 to 4 are accepted; any other number, such as 5 or -1, throws
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): ShapeType {
        val value = contentSerializer.deserialize(decoder)
        return when (value) {
            0 -> ShapeType.POLYGON
            1 -> ShapeType.LINE
            2 -> ShapeType.CIRCLE
            3 -> ShapeType.IMAGE
            4 -> ShapeType.TEXT
            else -> throw IllegalArgumentException("$value is not a valid ShapeType")
        }
    }

    override fun serialize(encoder: Encoder, value: ShapeType) {
        // This when has no else branch, so every ShapeType must have a case here, and the codes
        // must match the deserialize table for a value to survive a round trip.
        val content = when (value) {
            ShapeType.POLYGON -> 0
            ShapeType.LINE -> 1
            ShapeType.CIRCLE -> 2
            ShapeType.IMAGE -> 3
            ShapeType.TEXT -> 4
        }

        contentSerializer.serialize(encoder, content)
    }
}
