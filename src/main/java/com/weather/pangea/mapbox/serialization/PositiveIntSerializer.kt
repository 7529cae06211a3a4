/*
 * Checks Int values by wrapping the standard Int serializer with verify and a rule that each value
 * must be greater than 0; the descriptor and both directions are forwarded to that delegate.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PositiveIntSerializer : KSerializer<Int> {

    /**
     * A value of -3 fails, throwing IllegalArgumentException with "-3 must be greater than 0".
     */
    private val delegate: KSerializer<Int> = Int.serializer().verify { int ->
        require(int > 0) { "$int must be greater than 0" }
    }

    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Int) {
        delegate.serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): Int = delegate.deserialize(decoder)
}
