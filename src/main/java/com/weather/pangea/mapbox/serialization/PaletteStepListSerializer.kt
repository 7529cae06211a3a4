/*
 * Serializes a PaletteStepList through a PaletteStepListSurrogate, passing encoding and decoding
 * to that surrogate's generated serializer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.PaletteStepList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom serializer that transforms the values in a [PaletteStepList] to and from a serialized format
 */
object PaletteStepListSerializer : KSerializer<PaletteStepList> {

    /**
     * Shared by all three overrides, so the encoded and decoded layouts cannot differ.
     */
    private val surrogateSerializer = PaletteStepListSurrogate.serializer()

    /**
     * Returns the surrogate's descriptor, so formats treat the step list as
     * PaletteStepListSurrogate.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): PaletteStepList {
        // Reads the whole surrogate, then rebuilds the step list with toPaletteStepList.
        return surrogateSerializer.deserialize(decoder).toPaletteStepList()
    }

    override fun serialize(encoder: Encoder, value: PaletteStepList) {
        // Converts with toSurrogate first, so only the surrogate's fields are written.
        surrogateSerializer.serialize(encoder, value.toSurrogate())
    }

}
