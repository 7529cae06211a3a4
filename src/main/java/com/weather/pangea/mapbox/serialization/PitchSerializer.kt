/*
 * Serializes a single pitch as a plain Double, with a verify step that requires it to lie between
 * 0.0 and 85.0. Every KSerializer member forwards to that wrapped serializer.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PitchSerializer : KSerializer<Double> {

    private val delegate = Double.serializer().verify { value ->
        value.requireInRange("Pitch", 0.0, 85.0)
    }

    override val descriptor get() = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Double) =
            delegate.serialize(encoder, value)

    override fun deserialize(decoder: Decoder) =
            delegate.deserialize(decoder)
}
