/*
 * Reads and writes a DoubleRange like NumberRangeSerializer but rejects one whose isEmpty() is
 * true. The descriptor, deserialize and serialize all forward to a single delegate built once from
 * NumberRangeSerializer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object NonEmptyRangeSerializer : KSerializer<DoubleRange> {

    private val delegate = NumberRangeSerializer.verify {
        // require throws IllegalArgumentException when the range is empty.
        require(!it.isEmpty()) { "Range must not be empty" }
    }

    override fun deserialize(decoder: Decoder): DoubleRange = delegate.deserialize(decoder)

    override val descriptor: SerialDescriptor
        get() = delegate.descriptor

    override fun serialize(encoder: Encoder, value: DoubleRange) {
        delegate.serialize(encoder, value)
    }
}
