/*
 * Chooses which surrogate decodes a color by looking at the shape of its JSON.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class CalculatedColorSurrogateSerializer : JsonContentPolymorphicSerializer<CalculatedColorSurrogate>(
    CalculatedColorSurrogate::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<CalculatedColorSurrogate> =
        when {
            // Only a JSON object with a colors key is read as a palette. Strings, numbers, arrays
            // and objects without that key all go to the literal surrogate.
            element is JsonObject && element.containsKey("colors") -> PaletteSurrogate.serializer()
            else -> ColorLiteralSurrogate.serializer()
        }
}
