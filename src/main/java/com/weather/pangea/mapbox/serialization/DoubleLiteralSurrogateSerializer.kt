package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * While this deserializes [DoubleLiteralSurrogate] objects, you will almost never need to refer
 * to this object manually.
 *
 * Instead, use [CalculatedDoubleSerializer] to serialize types that reference [DoubleLiteral].
 *
 * @see DoubleLiteralSurrogate
 */
internal object DoubleLiteralSurrogateSerializer : KSerializer<DoubleLiteralSurrogate> {
    private val contentSerializer = Double.serializer()
    /**
     * Uses the Double descriptor, so a literal appears as a bare number rather than an object.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * Any plain number decodes straight into a surrogate holding it unchanged.
     */
    override fun deserialize(decoder: Decoder) =
        DoubleLiteralSurrogate(contentSerializer.deserialize(decoder))

    /**
     * Encoding writes nothing. This serializer only reads.
     */
    override fun serialize(encoder: Encoder, value: DoubleLiteralSurrogate) = Unit
}
