/*
 * Turns a Size into JSON and back by going through a JsonElement, so it works only with a Json
 * encoder and decoder. On input it accepts either an object with width and height keys or an array
 * in the form [width, height]. On output it always writes the object form.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Size
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

object SizeSerializer : KSerializer<Size> {
    // Forward to the serializer for JsonElement so we can transform it.
    private val contentSerializer = JsonElement.serializer()

    // Delegate the descriptor to the content serializer.
    override val descriptor: SerialDescriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): Size {
        val content = contentSerializer.deserialize(decoder)
        // For example, {"width":10,"height":5} becomes Size(10.0, 5.0). The array [10, 5] gives
        // the same Size, and any elements after the second are ignored.
        return if (content is JsonObject) {
            Size(content.getDouble("width"), content.getDouble("height"))
        } else if (content is JsonArray) {
            Size(content.getDouble(0, "width"), content.getDouble(1, "height"))
        } else {
            // Reached by a primitive value or JSON null, since JsonNull is a JsonPrimitive.
            throw IllegalArgumentException("Element is not a Size")
        }
    }

    override fun serialize(encoder: Encoder, value: Size) {
        val content = buildJsonObject {
            put("width", JsonPrimitive(value.width))
            put("height", JsonPrimitive(value.height))
        }
        contentSerializer.serialize(encoder, content)
    }
}
