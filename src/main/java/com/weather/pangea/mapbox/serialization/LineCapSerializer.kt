/*
 * Stores a LineCap as an unsigned integer code (BUTT 0, ROUND 1, SQUARE 2) through the UInt
 * serializer and maps codes back on decode.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LineCap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LineCapSerializer : KSerializer<LineCap> {
    /**
     * Its descriptor is exposed as this serializer's own, so formats see a plain unsigned number.
     */
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: LineCap) {
        val code = when (value) {
            LineCap.BUTT -> 0u
            LineCap.ROUND -> 1u
            LineCap.SQUARE -> 2u
        }
        contentSerializer.serialize(encoder, code)
    }

    override fun deserialize(decoder: Decoder): LineCap =
        when (val value = contentSerializer.deserialize(decoder)) {
            0u -> LineCap.BUTT
            1u -> LineCap.ROUND
            2u -> LineCap.SQUARE
            else -> throw IllegalArgumentException("$value not a valid LineCap")
        }
}
