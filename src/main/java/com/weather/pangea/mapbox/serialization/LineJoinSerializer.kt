/*
 * Stores a LineJoin as an unsigned integer code (BEVEL 0, ROUND 1, MITER 2, NONE 3) and maps those
 * codes back on decode.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LineJoin
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LineJoinSerializer : KSerializer<LineJoin> {
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: LineJoin) {
        // These codes are separate from LineCapSerializer's even though both start at 0, and only
        // NONE uses 3.
        val code = when (value) {
            LineJoin.BEVEL -> 0u
            LineJoin.ROUND -> 1u
            LineJoin.MITER -> 2u
            LineJoin.NONE -> 3u
        }
        contentSerializer.serialize(encoder, code)
    }

    override fun deserialize(decoder: Decoder): LineJoin =
        when (val value = contentSerializer.deserialize(decoder)) {
            0u -> LineJoin.BEVEL
            1u -> LineJoin.ROUND
            2u -> LineJoin.MITER
            3u -> LineJoin.NONE
            else -> throw IllegalArgumentException("$value is not a valid LineJoin")
        }
}
