/*
 * Writes Instants as a Long count of epoch milliseconds, and uses the Long descriptor so the value
 * appears as a plain number.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object InstantSerializer : KSerializer<Instant> {
    private val contentSerializer = Long.serializer()
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder) = Instant.fromEpochMilliseconds(contentSerializer.deserialize(decoder))

    /**
     * Precision finer than a millisecond is dropped: an Instant 1.5 ms after the epoch encodes as
     * 1 and decodes back as 1 ms.
     */
    override fun serialize(encoder: Encoder, value: Instant) = contentSerializer.serialize(encoder, value.toEpochMilliseconds())
}
