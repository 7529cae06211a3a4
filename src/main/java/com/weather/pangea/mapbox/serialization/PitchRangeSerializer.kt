/*
 * Serializes a pitch range as a DoubleRange through NumberRangeSerializer, with a verify step that
 * requires a non-empty range whose start and end each lie between 0.0 and 85.0. The descriptor,
 * serialize and deserialize all forward to that wrapped serializer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PitchRangeSerializer : KSerializer<DoubleRange> {
    private val delegate = NumberRangeSerializer.verify { doubleRange ->
        require(!doubleRange.isEmpty()) { "PitchRange must not be empty" }
        doubleRange.first.requireInRange("PitchRange start", 0.0, 85.0)
        doubleRange.last.requireInRange("PitchRange end", 0.0, 85.0)
    }

    override val descriptor get() = delegate.descriptor

    override fun serialize(encoder: Encoder, value: DoubleRange) =
            delegate.serialize(encoder, value)

    override fun deserialize(decoder: Decoder) =
            delegate.deserialize(decoder)
}
