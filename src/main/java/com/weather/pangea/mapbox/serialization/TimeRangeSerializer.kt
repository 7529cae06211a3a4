/*
 * Converts a time range to and from a numeric range of epoch milliseconds. NumberRangeSerializer
 * supplies both the descriptor and the wire format.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TimeRangeSerializer : KSerializer<ComparableRange<Instant>> {
    private val surrogateSerializer = NumberRangeSerializer

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): ComparableRange<Instant> {
        val surrogate = surrogateSerializer.deserialize(decoder)
        // Each bound is truncated from Double to Long milliseconds, so 1500.9 becomes 1500 ms
        // after the epoch and fractional milliseconds are dropped.
        return ComparableRange(
            start = Instant.fromEpochMilliseconds(surrogate.first.toLong()),
            endInclusive = Instant.fromEpochMilliseconds(surrogate.last.toLong()),
        )
    }

    override fun serialize(encoder: Encoder, value: ComparableRange<Instant>) {
        // Bounds are written as Doubles, which hold whole milliseconds exactly up to 2^53.
        return surrogateSerializer.serialize(
            encoder,
            DoubleRange(
                value.start.toEpochMilliseconds().toDouble(),
                value.endInclusive.toEpochMilliseconds().toDouble(),
            )
        )
    }
}
