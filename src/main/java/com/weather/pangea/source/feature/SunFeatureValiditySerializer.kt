/*
 * Decodes a validity from a single long value, producing a forward span only; encoding always
 * throws.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.data.Validity
import com.weather.pangea.time.TimeSpan
import kotlin.time.Duration.Companion.microseconds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SunFeatureValiditySerializer : KSerializer<Validity> {
    override val descriptor = PrimitiveSerialDescriptor("SunFeatureValiditySerializer", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Validity {
        // The long is read as microseconds, unlike the epoch milliseconds in the time strings, so
        // 3600000000 becomes a one-hour forward span with a zero backward span.
        return Validity(forward = TimeSpan(decoder.decodeLong().microseconds), backward = TimeSpan.ZERO)
    }

    override fun serialize(encoder: Encoder, value: Validity) =
        throw IllegalStateException("serialization not supported")
}
