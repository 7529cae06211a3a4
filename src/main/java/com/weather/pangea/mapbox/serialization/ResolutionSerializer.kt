/*
 * Reads and writes resolution values as plain doubles, using the built-in Double serializer
 * wrapped with a requireInRange check against 0.0 and 1.0.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ResolutionSerializer : KSerializer<Double> {
    private val delegate = Double.serializer().verify { it.requireInRange("Resolution", 0.0, 1.0) }

    /**
     * Both directions and the descriptor forward to the same delegate, so the encoded form is
     * identical to a plain Double.
     */
    override fun deserialize(decoder: Decoder): Double = delegate.deserialize(decoder)

    override val descriptor: SerialDescriptor
        get() = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Double) = delegate.serialize(encoder, value)
}
