/*
 * Converts a DoubleRange to and from JSON. It reads either a two-element array [start, end] or an
 * object with start and end keys, and always writes the array form. Because it goes through
 * JsonElement, it works only with the Json format.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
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

internal object NumberRangeSerializer : KSerializer<DoubleRange> {

    private val contentSerializer = JsonElement.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): DoubleRange {
        val json = contentSerializer.deserialize(decoder)
        // Example: {"start": 1, "end": 5} and [1, 5] both give DoubleRange(1.0, 5.0). Array
        // elements past index 1 are ignored, and a primitive or null input throws
        // IllegalArgumentException.
        return when (json) {
            is JsonArray -> {
                DoubleRange(
                    json.getDouble(index = 0, property = "start"),
                    json.getDouble(index = 1, property = "end")
                )
            }

            is JsonObject -> {
                DoubleRange(json.getDouble("start"), json.getDouble("end"))
            }

            else -> throw IllegalArgumentException("")

        }
    }

    override fun serialize(encoder: Encoder, value: DoubleRange) {
        return contentSerializer.serialize(
            encoder,
            JsonArray(listOf(JsonPrimitive(value.start), JsonPrimitive(value.endInclusive)))
        )
    }

    private fun JsonObject.getDouble(key: String): Double =
        requireNotNull(this[key]) { "NumberRange is missing $key" }.jsonPrimitive.double

    private fun JsonArray.getDouble(index: Int, property: String): Double =
        requireNotNull(getOrNull(index)) { "NumberRange is missing $property" }.jsonPrimitive.double
}
