/*
 * Serializes SunStencil as a plain integer code. It reuses the Int serializer's descriptor, so the
 * encoded form is an ordinary number. Decoding maps 0, 1 and 2 to NONE, LAND and WATER, and
 * encoding maps them back the same way, so the two directions round-trip.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.SunStencil
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SunStencilSerializer : KSerializer<SunStencil> {
    private val contentSerializer = Int.serializer()

    override val descriptor: SerialDescriptor get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): SunStencil {
        // Any other integer, such as 3, fails decoding with IllegalArgumentException rather than
        // falling back to a default.
        return when (val value = contentSerializer.deserialize(decoder)) {
            0 -> SunStencil.NONE
            1 -> SunStencil.LAND
            2 -> SunStencil.WATER
            else -> throw IllegalArgumentException("$value is not a valid sun stencil")
        }
    }

    override fun serialize(encoder: Encoder, value: SunStencil) {
        contentSerializer.serialize(encoder, when (value) {
            SunStencil.NONE -> 0
            SunStencil.LAND -> 1
            SunStencil.WATER -> 2
        })
    }
}
