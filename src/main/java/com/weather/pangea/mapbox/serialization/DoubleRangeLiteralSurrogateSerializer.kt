package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * While this deserializes [DoubleRangeLiteralSurrogate]s, you will almost never need to refer
 * to this object manually.
 *
 * @see DoubleRangeLiteralSurrogate
 */
internal object DoubleRangeLiteralSurrogateSerializer :
    KSerializer<DoubleRangeLiteralSurrogate> {
    /**
     * Ranges are read in NumberRangeSerializer's format, and its descriptor is shared.
     */
    private val contentSerializer = NumberRangeSerializer

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder) =
        DoubleRangeLiteralSurrogate(contentSerializer.deserialize(decoder))

    /**
     * Encoding writes nothing. This serializer only reads.
     */
    override fun serialize(encoder: Encoder, value: DoubleRangeLiteralSurrogate) = Unit
}
