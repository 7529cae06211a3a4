/*
 * Reads and writes a NullForUndefined through the serializer of its contents, so the wrapper
 * itself leaves no trace in the data. An explicit null input is rejected, and an undefined value
 * comes from a property default such as NullForUndefined(null) when the key is absent.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [NullForUndefined]: rejects a null input and writes nothing for an undefined value.
 */
internal class NullNotAllowedSerializer<TypeT : Any>(
    private val contentsSerializable: KSerializer<TypeT>
) : KSerializer<NullForUndefined<out TypeT>> {
    override val descriptor: SerialDescriptor
        get() = contentsSerializable.descriptor

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(
        decoder: Decoder
    ): NullForUndefined<TypeT> {
        // decodeNotNullMark is false when the next input is null, so require throws
        // IllegalArgumentException.
        require(decoder.decodeNotNullMark()) { "Null not supported" }
        return NullForUndefined(contentsSerializable.deserialize(decoder))
    }

    override fun serialize(
        encoder: Encoder,
        value: NullForUndefined<out TypeT>
    ) =
        value.value?.let {
            contentsSerializable.serialize(encoder, it)
        } ?: Unit
}
