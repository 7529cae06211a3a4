/*
 * Chooses the concrete basemap decoder from the shape of the raw JSON. It reverses toBasemapDto,
 * which writes the same two type strings.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Picks the basemap serializer from a URL string or from the object's "type" field
internal class BasemapSerializer : JsonContentPolymorphicSerializer<MapboxBasemapDto>(
    MapboxBasemapDto::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<MapboxBasemapDto> {
        return when {
            // Only a JSON string qualifies here, so a number or boolean primitive falls to the
            // last branch and throws.
            element is JsonPrimitive && element.isString -> UrlBasemapSerializer
            // A missing or non-primitive "type" gives null from the safe cast, which matches no
            // name and throws, as does an unknown name such as {"type":"Satellite"}.
            element is JsonObject -> when ((element["type"] as? JsonPrimitive)?.content) {
                "MapboxBasemapStandard" -> StandardBasemapDto.serializer()
                "MapboxBasemapClassic" -> ClassicBasemapDto.serializer()
                else -> throw IllegalArgumentException("Unknown type of basemap")
            }
            else -> throw IllegalArgumentException("Unknown type of basemap")
        }
    }
}
