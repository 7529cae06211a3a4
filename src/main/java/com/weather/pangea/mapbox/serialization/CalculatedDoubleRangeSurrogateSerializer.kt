/*
 * Chooses the range surrogate from the JSON shape before any fields are read. A JSON array decodes
 * as DoubleRangeLiteralSurrogate and a JSON object decodes as DoubleRangeResolverSurrogate.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class CalculatedDoubleRangeSurrogateSerializer :
    JsonContentPolymorphicSerializer<CalculatedDoubleRangeSurrogate>(CalculatedDoubleRangeSurrogate::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<CalculatedDoubleRangeSurrogate> =
        when (element) {
            is JsonArray -> DoubleRangeLiteralSurrogate.serializer()
            is JsonObject -> DoubleRangeResolverSurrogate.serializer()
            is JsonPrimitive -> throw IllegalArgumentException("Content is not a DoubleRange or DoubleRangeResolver")
        }
}
