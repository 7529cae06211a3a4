/*
 * Reads and writes an opacity as a plain Double, checking only on read that it lies in the
 * inclusive range 0 to 1.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object OpacitySerializer : KSerializer<Double> {

    private val surrogateSerializer = Double.serializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: Double) =
        surrogateSerializer.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): Double {
        val value = surrogateSerializer.deserialize(decoder)
        // Example: 1.5 or -0.1 throws IllegalArgumentException, while 0.0 and 1.0 pass. NaN also
        // fails, since no comparison with it holds.
        require(value in 0.0..1.0) { "Invalid opacity, $value. Value must be >= 0 and <= 1" }
        return value
    }
}
