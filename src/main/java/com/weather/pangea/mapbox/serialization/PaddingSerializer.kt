/*
 * Reads padding from JSON, given either as an object or as an array, into a Padding by first
 * decoding a raw JsonElement and then mapping it. An object supplies top, right, bottom and left
 * by key, and an array supplies them by position in that same order. Any side that is missing
 * becomes 0.0, a bare primitive is rejected, and encoding writes nothing.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Padding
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

internal object PaddingSerializer: KSerializer<Padding> {

    /**
     * Decoding through the JsonElement serializer requires a JSON decoder, and its descriptor is
     * reported as this serializer's own.
     */
    private val contentSerializer = JsonElement.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): Padding {
        return toPadding(contentSerializer.deserialize(decoder))
    }

    private fun toPadding(element: JsonElement): Padding {
        return when (element) {
            is JsonObject -> {
                Padding(
                    top = element.getPaddingDouble("top"),
                    right = element.getPaddingDouble("right"),
                    bottom = element.getPaddingDouble("bottom"),
                    left = element.getPaddingDouble("left"),
                )
            }
            is JsonArray -> {
                // Positions run clockwise from top, so [4, 8] gives top 4, right 8, bottom 0 and
                // left 0.
                Padding(
                    top = element.getPaddingDouble(0),
                    right = element.getPaddingDouble(1),
                    bottom = element.getPaddingDouble(2),
                    left = element.getPaddingDouble(3),
                )
            }
            is JsonPrimitive -> throw IllegalArgumentException("Not a valid Padding")
        }
    }

    /**
     * Only an absent key falls back to 0.0; a key whose value is null or not a number still
     * throws.
     */
    private fun JsonObject.getPaddingDouble(key: String) = if (containsKey(key)) {
        get(key)!!.jsonPrimitive.double
    } else {
        0.0
    }

    private fun JsonArray.getPaddingDouble(index: Int) = if (getOrNull(index) != null) {
        get(index).jsonPrimitive.double
    } else {
        0.0
    }

    // Encoding is not supported; nothing is written.
    override fun serialize(encoder: Encoder, value: Padding) { }
}
