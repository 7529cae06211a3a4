/*
 * Encodes the Surface enum as a plain integer, with MAP as 0 and VIEWPORT as 1. It reuses the
 * built-in Int serializer and its descriptor, so the encoded form is just a number.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.Surface
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SurfaceSerializer : KSerializer<Surface> {

    private val contentSerializer: KSerializer<Int> = Int.serializer()

    override fun deserialize(decoder: Decoder): Surface {
        val value = contentSerializer.deserialize(decoder)
        return when (value) {
            0 -> Surface.MAP
            1 -> Surface.VIEWPORT
            else -> throw IllegalArgumentException("$value is not a valid ${Surface::class.simpleName}")
        }
    }

    override fun serialize(encoder: Encoder, value: Surface) {
        // This when has no else branch, so adding a Surface constant requires a new branch here
        // and one in deserialize.
        val obj = when (value) {
            Surface.MAP -> 0
            Surface.VIEWPORT -> 1
        }
        contentSerializer.serialize(encoder, obj)
    }

    override val descriptor: SerialDescriptor = contentSerializer.descriptor
}
