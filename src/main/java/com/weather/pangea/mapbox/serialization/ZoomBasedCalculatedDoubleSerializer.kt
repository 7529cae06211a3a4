/*
 * Decodes a CalculatedDouble through CalculatedDoubleSerializer and then rejects any
 * LinearFunction result with an IllegalArgumentException from require.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LinearFunction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer for [CalculatedDouble] that disallows linear functions.
 */
internal object ZoomBasedCalculatedDoubleSerializer : KSerializer<CalculatedDouble> {

    /**
     * The verify wrapper acts only when decoding, so serialize still writes a LinearFunction
     * without complaint, and the descriptor is the one CalculatedDoubleSerializer already uses.
     */
    private val delegate: KSerializer<CalculatedDouble> = CalculatedDoubleSerializer.verify {
        require(it !is LinearFunction) { "Linear Function isn't allowed" }
    }

    override val descriptor: SerialDescriptor
        get() = delegate.descriptor

    override fun deserialize(decoder: Decoder): CalculatedDouble = delegate.deserialize(decoder)

    override fun serialize(encoder: Encoder, value: CalculatedDouble) =
        delegate.serialize(encoder, value)
}
