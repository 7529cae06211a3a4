package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Definable
import com.weather.pangea.core.definedOf
import com.weather.pangea.core.getOrDefault
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Delegates serialization to that of the [Definable]'s contents.
 */
internal class DefinableSerializer<TypeT : Any>(
    private val contentsSerializable: KSerializer<TypeT>
) : KSerializer<Definable<TypeT?>> {

    /**
     * Reuses the contents' descriptor, so a Definable is described exactly as its contents would
     * be.
     */
    override val descriptor: SerialDescriptor
        get() = contentsSerializable.descriptor

    /**
     * Null values are represented by null.
     * Defined values are represented by the serialized value.
     */
    override fun deserialize(decoder: Decoder): Definable<TypeT?> =
        if (decoder.decodeNotNullMark()) {
            definedOf(contentsSerializable.deserialize(decoder))
        } else {
            // The null mark is consumed here, and the result is a defined null.
            definedOf(decoder.decodeNull())
        }


    /**
     * Null values are represented by null.
     * Defined values are represented by the serialized value.
     */
    override fun serialize(encoder: Encoder, value: Definable<TypeT?>) {
        // Whenever getOrDefault yields null, null is written, and reading it back gives a defined
        // null.
        value.getOrDefault(null)?.let {
            encoder.encodeNotNullMark()
            contentsSerializable.serialize(encoder, it)
        } ?: encoder.encodeNull()
    }
}
