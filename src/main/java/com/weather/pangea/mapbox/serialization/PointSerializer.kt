/*
 * Reads and writes a Point through the generic JsonElement serializer, so it only works with JSON
 * encoders and decoders. Writing always produces an object with x and y keys. Reading accepts
 * either that object form or an array ordered x then y. A bare primitive is rejected, and a
 * missing coordinate fails through requireNotNull with a message naming it.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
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
 * A custom serializer for a [Point] that can be in the format `"point":{"x":0.5,"y":0.5}`
 * or `"points":[0.5,0.5]` in Mapbox Pangea JSON.
 */
object PointSerializer : KSerializer<Point> {
  private val contentSerializer = JsonElement.serializer()
  /**
   * Reuses the JsonElement descriptor because the shape on the wire varies between an object and
   * an array.
   */
  override val descriptor = contentSerializer.descriptor
  override fun serialize(encoder: Encoder, value: Point) {
    contentSerializer.serialize(
      encoder,
      JsonObject(
        mapOf(
          "x" to JsonPrimitive(value.x),
          "y" to JsonPrimitive(value.y)
        )
      )
    )
  }
  /**
   * Example: [0.5, 0.25] gives Point(0.5, 0.25), while {"y":1} fails with "Point is missing x".
   * Extra array elements or extra keys are ignored.
   */
  override fun deserialize(decoder: Decoder): Point = contentSerializer.deserialize(decoder).run {
    when (this) {
      is JsonObject -> Point(getPointDouble("x"), getPointDouble("y"))
      is JsonArray -> Point(getPointDouble(0, "x"), getPointDouble(1, "y"))
      is JsonPrimitive -> throw IllegalArgumentException("Not a valid Point")
    }
  }
  /**
   * Throws if the value under the key is not a primitive that parses as a double.
   */
  private fun JsonObject.getPointDouble(key: String) = requireNotNull(
    get(key), { "Point is missing $key" }
  ).jsonPrimitive.double
  /**
   * getOrNull turns a too-short array into the missing-property error instead of an index
   * exception.
   */
  private fun JsonArray.getPointDouble(index: Int, property: String) = requireNotNull(
    getOrNull(index), { "Point is missing $property" }
  ).jsonPrimitive.double
}
