/*
 * Reads and writes a CalculatedDoubleRange through a resolver surrogate that holds the start and
 * end separately. Both model kinds are written in that same surrogate shape, and decoding returns
 * whatever the surrogate converts itself to.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDoubleRange
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleRangeLiteral
import com.weather.pangea.visual.DoubleRangeResolver
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CalculatedDoubleRangeSerializer : KSerializer<CalculatedDoubleRange> {
    private val surrogateSerializer = CalculatedDoubleRangeSurrogateSerializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: CalculatedDoubleRange) {
        when (value) {
            is DoubleRangeLiteral -> surrogateSerializer.serialize(
                encoder, DoubleRangeResolverSurrogate(
                    DoubleLiteral(value.value.start.toDouble()),
                    DoubleLiteral(value.value.endInclusive.toDouble())
                ))
            is DoubleRangeResolver -> surrogateSerializer.serialize(
                encoder, DoubleRangeResolverSurrogate(value.start, value.endInclusive))
        }
    }

    override fun deserialize(decoder: Decoder): CalculatedDoubleRange = surrogateSerializer
        .deserialize(decoder)
        .toCalculatedDoubleRange()
}
