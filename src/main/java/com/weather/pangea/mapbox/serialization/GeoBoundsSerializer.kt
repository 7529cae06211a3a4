/*
 * Reads GeoBounds from JSON either as an object with west, south, east and north keys or as a
 * four-element array in that same order. Writing always produces the object form, so array input
 * comes back out as an object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoBounds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

object GeoBoundsSerializer : KSerializer<GeoBounds> {
    private val contentSerializer: KSerializer<JsonElement> = JsonElement.serializer()

    override val descriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): GeoBounds = contentSerializer.deserialize(decoder).toGeoBounds()

    override fun serialize(encoder: Encoder, value: GeoBounds) {
        contentSerializer.serialize(encoder, JsonObject(mapOf(
                "west" to JsonPrimitive(value.west),
                "south" to JsonPrimitive(value.south),
                "east" to JsonPrimitive(value.east),
                "north" to JsonPrimitive(value.north)
        )))
    }
}

/**
 * A bare primitive, including JSON null, cannot hold four edges and is rejected outright.
 */
private fun JsonElement.toGeoBounds(): GeoBounds = when (this) {
    is JsonObject -> GeoBounds(
            getGeoBoundsDouble("west"),
            getGeoBoundsDouble("south"),
            getGeoBoundsDouble("east"),
            getGeoBoundsDouble("north")
    )
    is JsonArray -> GeoBounds(
            getGeoBoundsDouble(0, "west"),
            getGeoBoundsDouble(1, "south"),
            getGeoBoundsDouble(2, "east"),
            getGeoBoundsDouble(3, "north")
    )
    is JsonPrimitive ->
        throw IllegalArgumentException("Not a valid GeoBounds")
}

/**
 * Only an absent key gives the "missing" message. A key that is present but not a number fails
 * inside double instead.
 */
private fun JsonObject.getGeoBoundsDouble(key: String): Double =
        this[key]?.jsonPrimitive?.double ?: throw IllegalArgumentException("GeoBounds is missing $key")

/**
 * Too short an array reports the first absent edge, so [-10, 40, 5] fails with "missing north".
 * Elements after the fourth are ignored.
 */
private fun JsonArray.getGeoBoundsDouble(index: Int, property: String): Double {
    return (getOrNull(index)?.jsonPrimitive?.double ?: throw IllegalArgumentException("GeoBounds is missing $property"))
}
