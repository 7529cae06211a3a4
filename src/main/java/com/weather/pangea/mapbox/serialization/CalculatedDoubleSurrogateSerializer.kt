/*
 * Picks the number surrogate for a JSON element from its shape and, for objects, from whether a
 * steps key is present.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class CalculatedDoubleSurrogateSerializer :
    JsonContentPolymorphicSerializer<CalculatedDoubleSurrogate>(CalculatedDoubleSurrogate::class) {

    /**
     * A primitive decodes as DoubleLiteralSurrogate. An object with a steps key decodes as a step
     * list. Every other object, including an empty one, goes to LinearFunctionSurrogate. An array
     * has no number form and is rejected.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<CalculatedDoubleSurrogate> =
        when (element) {
            is JsonPrimitive -> DoubleLiteralSurrogate.serializer()
            is JsonObject -> if (element.containsKey("steps")) {
                DoubleStepListSurrogate.serializer()
            } else {
                LinearFunctionSurrogate.serializer()
            }
            is JsonArray -> throw IllegalArgumentException("Content is not a number, NumberStepList, or LinearFunction")
        }
}
