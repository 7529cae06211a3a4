/*
 * Handles IntStepList through DoubleStepListSerializer, converting to DoubleStepList before
 * encoding and back after decoding, so integer lists share the double format and descriptor.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.IntStepList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IntStepListSerializer : KSerializer<IntStepList> {
    private val surrogateSerializer = DoubleStepListSerializer
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: IntStepList) {
        surrogateSerializer.serialize(encoder, value.toDoubleStepList())
    }

    /**
     * Decoded numbers pass through toIntStepList, so any fractional step number in the input loses
     * its fraction.
     */
    override fun deserialize(decoder: Decoder): IntStepList =
        surrogateSerializer.deserialize(decoder).toIntStepList()
}
