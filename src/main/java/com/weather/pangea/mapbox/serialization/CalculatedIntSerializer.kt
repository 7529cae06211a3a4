/*
 * Serializes CalculatedInt by converting it to and from CalculatedDouble and delegating to
 * CalculatedDoubleSerializer, so integers share the double wire format and its shape-based
 * decoding.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.CalculatedInt
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleStepList
import com.weather.pangea.visual.IntLiteral
import com.weather.pangea.visual.IntStepList
import com.weather.pangea.visual.LinearFunction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CalculatedIntSerializer : KSerializer<CalculatedInt> {

    private val surrogateSerializer: CalculatedDoubleSerializer = CalculatedDoubleSerializer

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    /**
     * Decoding reads a CalculatedDouble first. toInt truncates a literal toward zero, so 2.9
     * becomes IntLiteral(2) and -2.9 becomes IntLiteral(-2). A linear function has no int form, so
     * it throws.
     */
    override fun deserialize(decoder: Decoder): CalculatedInt = when (val cd = surrogateSerializer.deserialize(decoder)) {
        is DoubleStepList -> cd.toIntStepList()
        is DoubleLiteral -> IntLiteral(cd.value.toInt())
        is LinearFunction -> throw IllegalArgumentException("LinearFunction cannot be used as a CalculatedInt")
    }

    /**
     * Encoding widens to the double form, so IntLiteral(3) is written as the number 3.0, and an
     * IntStepList is written as a DoubleStepList.
     */
    override fun serialize(encoder: Encoder, value: CalculatedInt) {
        val cd: CalculatedDouble = when (value) {
            is IntStepList -> value.toDoubleStepList()
            is IntLiteral -> DoubleLiteral(value.value.toDouble())
        }
        surrogateSerializer.serialize(encoder, cd)
    }
}
