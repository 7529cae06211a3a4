/*
 * Encodes a LayerSlot as a plain integer (TOP 0, MIDDLE 1, BOTTOM 2) and decodes those integers
 * back into the same slots.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.LayerSlot
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LayerSlotSerializer : KSerializer<LayerSlot> {

    /**
     * The Int serializer does the reading and writing, and its descriptor is reused so formats see
     * this field as an ordinary integer.
     */
    private val surrogateSerializer = Int.serializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): LayerSlot {
        val slot = surrogateSerializer.deserialize(decoder)
        // Any other integer, such as 3 or -1, throws IllegalArgumentException instead of picking a
        // slot.
        return when (slot) {
            0 -> LayerSlot.TOP
            1 -> LayerSlot.MIDDLE
            2 -> LayerSlot.BOTTOM
            else -> throw IllegalArgumentException("$slot is not a valid layer slot")
        }
    }

    override fun serialize(encoder: Encoder, value: LayerSlot) {
        // These codes must stay the inverse of deserialize, or a written slot reads back as a
        // different slot or fails.
        val slot = when (value) {
            LayerSlot.TOP -> 0
            LayerSlot.MIDDLE -> 1
            LayerSlot.BOTTOM -> 2
        }
        surrogateSerializer.serialize(encoder, slot)
    }
}
