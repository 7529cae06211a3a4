/*
 * Converts DoubleStep to and from JSON by going through the generic JsonElement serializer.
 * Decoding accepts either an object with "value" and "number" keys or an array of the form [value,
 * number]. Encoding always writes the array form.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleStep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/**
 * Serializer for the [DoubleStep] class. It has code for
 * both [JsonObject] or [JsonArray] deserialization.
 */
internal class DoubleStepSerializer : KSerializer<DoubleStep> {

    private val contentsSerializer = JsonElement.serializer()

    override val descriptor: SerialDescriptor
        get() = contentsSerializer.descriptor

    override fun deserialize(decoder: Decoder): DoubleStep {
        val contents = contentsSerializer.deserialize(decoder)
        // A JSON primitive or null gets neither branch and is rejected with
        // IllegalArgumentException.
        return when (contents) {
            is JsonObject -> contents.toNumberStep()
            is JsonArray -> contents.toNumberStep()
            else -> throw IllegalArgumentException("Not a valid NumberStep representation")
        }
    }

    /**
     * Because only the array form is written, an object input such as {"value":1,"number":2} comes
     * back out as [1.0,2.0].
     */
    override fun serialize(encoder: Encoder, value: DoubleStep) {
        contentsSerializer.serialize(
            encoder, JsonArray(
                listOf(
                    JsonPrimitive(value.value),
                    JsonPrimitive(value.number)
                )
            )
        )
    }

    private fun JsonObject.toNumberStep(): DoubleStep {
        val value = this["value"]?.jsonPrimitive?.double
            ?: throw IllegalArgumentException("NumberStep is missing value")

        val number = this["number"]?.jsonPrimitive?.double
            ?: throw IllegalArgumentException("NumberStep is missing number")

        return DoubleStep(value, number)
    }

    /**
     * Index 0 is read as value and index 1 as number, and any extra elements are ignored. An empty
     * array fails at index 0 with the message naming both fields.
     */
    private fun JsonArray.toNumberStep(): DoubleStep {
        val value = this.getOrNull(0)?.jsonPrimitive?.double
            ?: throw IllegalArgumentException("NumberStep is missing value and number")

        val number = this.getOrNull(1)?.jsonPrimitive?.double
            ?: throw IllegalArgumentException("NumberStep is missing number")

        return DoubleStep(value, number)
    }
}
