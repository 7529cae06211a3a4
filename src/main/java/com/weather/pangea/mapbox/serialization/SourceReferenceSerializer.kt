/*
 * Encodes a SourceReference as a bare string holding its id, and decodes a string back into one,
 * by delegating to the built-in String serializer.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SourceReferenceSerializer : KSerializer<SourceReference> {
    private val contentSerializer = String.serializer()
    /**
     * Reusing the string descriptor makes a reference appear in the serial format as a plain
     * string rather than an object.
     */
    override val descriptor: SerialDescriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): SourceReference =
        SourceReference(contentSerializer.deserialize(decoder))

    override fun serialize(encoder: Encoder, value: SourceReference) =
        contentSerializer.serialize(encoder, value.id)
}
