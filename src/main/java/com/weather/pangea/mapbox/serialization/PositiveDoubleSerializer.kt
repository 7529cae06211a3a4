/*
 * Checks Double values by wrapping the standard Double serializer with verify and a rule that each
 * value must be greater than 0; the descriptor and both directions are forwarded to that delegate.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PositiveDoubleSerializer : KSerializer<Double> {

    /**
     * Zero, negatives and NaN all fail this require, since NaN > 0.0 is false.
     */
    private val delegate: KSerializer<Double> = Double.serializer().verify { Double ->
        require(Double > 0.0) { "$Double must be greater than 0" }
    }

    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Double) {
        delegate.serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): Double = delegate.deserialize(decoder)
}
