/*
 * Converts between packed color ints and JSON: decoding reads any JSON element and hands it to
 * toColor, which accepts hex strings, arrays or objects, while encoding always writes an object
 * with red, green, blue and alpha keys. Both directions go through the generic JsonElement
 * serializer, so they need a JSON encoder or decoder.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@InternalPangeaApi
object ColorSerializer : KSerializer<Int> {

    private val contentsSerializer = JsonElement.serializer()

    override val descriptor: SerialDescriptor
        get() = contentsSerializer.descriptor

    /**
     * Throws IllegalArgumentException when the element is not a recognized color shape.
     */
    override fun deserialize(decoder: Decoder): Int = contentsSerializer
        .deserialize(decoder)
        .toColor()

    override fun serialize(encoder: Encoder, value: Int) {
        JsonObject(
            mapOf(
                "red" to JsonPrimitive(value.r),
                "green" to JsonPrimitive(value.g),
                "blue" to JsonPrimitive(value.b),
                "alpha" to JsonPrimitive(value.a)
            )
        )
            .run { contentsSerializer.serialize(encoder, this) }
    }
}
