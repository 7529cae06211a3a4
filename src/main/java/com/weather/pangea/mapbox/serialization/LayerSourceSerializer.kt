package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * This reads a layers "source", treating a string as a reference to a source.
 * Otherwise another object is expected
 */
class LayerSourceSerializer : JsonContentPolymorphicSerializer<SourceDto>(SourceDto::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<SourceDto> {
        return when {
            // Only a JSON string counts as a reference; numbers, booleans and objects all go to
            // the regular SourceDto serializer.
            element is JsonPrimitive && element.isString -> SourceReferenceSerializer
            else -> SourceDto.serializer()
        }
    }
}
