/*
 * Chooses the concrete DataTimeDto deserializer by inspecting the JSON object's keys, since the
 * payload carries no type discriminator.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal object DataTimeDtoSerializer : JsonContentPolymorphicSerializer<DataTimeDto>(DataTimeDto::class) {
  override fun selectDeserializer(element: JsonElement): DeserializationStrategy<DataTimeDto> {
    val containsInstant = element.jsonObject.containsKey("instant")
    val containsRange = element.jsonObject.containsKey("range")
    // Instant wins when both keys are present; an object with neither key fails with
    // IllegalArgumentException.
    return when {
      containsInstant -> DataTimeInstantDto.serializer()
      containsRange -> DataTimeRangeDto.serializer()
      else -> {
        throw IllegalArgumentException("Unknown data time format")
      }
    }
  }
}
