/*
 * Reads a JSON callback as a generic JsonElement, then picks a CallbackDto by its shape: an object
 * with a string "reference" becomes CallbackReferenceDto, any primitive becomes CodeCallbackDto,
 * and an array is rejected.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

internal object CallbackDtoSerializer : KSerializer<CallbackDto> {

    private val contentSerializer = JsonElement.serializer()
    /**
     * Borrowing the JsonElement descriptor lets the decoder take any JSON shape before the type is
     * chosen.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): CallbackDto {
        val json = contentSerializer.deserialize(decoder)
        return when (json) {
            is JsonObject -> {
                // A missing, null or non-string reference gives null here, so {"reference": 5}
                // fails the check below while {"reference": "onTap"} succeeds.
                val reference = json["reference"]?.jsonPrimitive?.takeIf { it.isString }?.content
                CallbackReferenceDto(requireNotNull(reference) { "Callback reference missing reference property" })
            }
            is JsonPrimitive -> CodeCallbackDto
            is JsonArray -> throw IllegalArgumentException("Callbacks cannot be arrays")
        }
    }

    // Only callback references are written; code callbacks produce no output.
    override fun serialize(encoder: Encoder, value: CallbackDto) {
        when (value) {
            is CallbackReferenceDto -> CallbackReferenceDto.serializer().serialize(encoder, value)
        }
    }
}
