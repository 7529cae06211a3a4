/*
 * Decodes a Double and passes it to requireInRange with the name "zoomLevel" and bounds 0.0 and
 * 25.0 before returning it.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer that ensures that a specified zoom level is within 0..25 inclusive.
 */
internal object ZoomLevelSerializer : KSerializer<Double> {

    private val delegate: KSerializer<Double> = Double.serializer().verify {
        it.requireInRange("zoomLevel", 0.0, 25.0)
    }

    override val descriptor: SerialDescriptor
        get() = delegate.descriptor

    override fun deserialize(decoder: Decoder): Double = delegate.deserialize(decoder)

    /**
     * Encoding skips the range check, so a value such as 30.0 is written without being checked.
     */
    override fun serialize(encoder: Encoder, value: Double) = delegate.serialize(encoder, value)
}
