/*
 * Wraps a delegate serializer and runs the verify callback on each decoded value before returning
 * it, so an exception thrown by verify stops decoding; the descriptor and encoding pass straight
 * through unchecked.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class VerifyingSerializer<TypeT>(
    private val delegate: KSerializer<TypeT>,
    private val verify: (TypeT) -> Unit
) : KSerializer<TypeT> {

    override val descriptor: SerialDescriptor
        get() = delegate.descriptor

    override fun deserialize(decoder: Decoder): TypeT =
        delegate.deserialize(decoder).apply(verify)

    override fun serialize(encoder: Encoder, value: TypeT) {
        delegate.serialize(encoder, value)
    }
}
