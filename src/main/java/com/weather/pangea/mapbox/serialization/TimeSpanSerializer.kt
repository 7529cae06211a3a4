/*
 * Reads a TimeSpan from either a bare number of milliseconds or an object of named unit fields.
 * Whatever form was read, it is always written back as a single millisecond count.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

internal object TimeSpanSerializer : KSerializer<TimeSpan> {
    private val contentSerializer = JsonElement.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): TimeSpan {
        val element = contentSerializer.deserialize(decoder)
        // An object such as {"hours": 1, "minutes": 30} yields a span with those parts and zero
        // for every missing unit. Arrays fall to the else branch and are rejected.
        return when (element) {
            is JsonPrimitive -> TimeSpan(
                milliseconds = element.long
            )
            is JsonObject -> TimeSpan(
                days = element.getLongOr0("days"),
                hours = element.getLongOr0("hours"),
                minutes = element.getLongOr0("minutes"),
                seconds = element.getLongOr0("seconds"),
                milliseconds = element.getLongOr0("milliseconds"),
            )
            else -> throw IllegalArgumentException("Not a valid TimeSpan")
        }
    }

    /**
     * An absent key counts as 0. A present key whose value is not a primitive, or not a whole
     * number, makes jsonPrimitive or long throw.
     */
    private fun JsonObject.getLongOr0(key: String) =
        this[key]?.jsonPrimitive?.long ?: 0L

    override fun serialize(encoder: Encoder, value: TimeSpan) {
        contentSerializer.serialize(encoder, JsonPrimitive(value.inWholeMilliseconds))
    }
}
