/*
 * Converts CalculatedDouble values to and from JSON through surrogates. Decoding hands the element
 * to CalculatedDoubleSurrogateSerializer, which picks a subclass by JSON shape, and then maps that
 * surrogate back. Encoding chooses a wire form for each subtype.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleStepList
import com.weather.pangea.visual.LinearFunction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CalculatedDoubleSerializer : KSerializer<CalculatedDouble> {

    private val surrogateSerializer: CalculatedDoubleSurrogateSerializer = CalculatedDoubleSurrogateSerializer()

    /**
     * The descriptor comes from the polymorphic surrogate serializer, so encoding and decoding
     * report one schema.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): CalculatedDouble =
        surrogateSerializer.deserialize(decoder).toCalculatedDouble()

    override fun serialize(encoder: Encoder, value: CalculatedDouble) {
        // Each branch writes a shape that selectDeserializer maps back. A literal is written as a
        // bare number, which is a primitive. A linear function is written as a slope and offset
        // object with no steps key.
        when (value) {
            is DoubleStepList -> surrogateSerializer.serialize(encoder, value.toSurrogate())
            is DoubleLiteral -> Double.serializer().serialize(encoder, value.value)
            is LinearFunction -> LinearFunctionSurrogate.serializer().serialize(
                encoder,
                LinearFunctionSurrogate(value.slope, value.offset)
            )
        }
    }
}
