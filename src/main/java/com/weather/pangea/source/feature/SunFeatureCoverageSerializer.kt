/*
 * Reads a GeoBounds from a JSON object whose w, s, e and n keys hold numbers for west, south, east
 * and north. Writing is not supported.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.data.JsonException
import com.weather.pangea.geography.GeoBounds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object SunFeatureCoverageSerializer : KSerializer<GeoBounds> {

    override val descriptor = PrimitiveSerialDescriptor("SunFeatureCoverageSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): GeoBounds {
        // Works only with a JSON decoder; any other decoder fails this cast, and a non-object
        // element fails jsonObject.
        val element = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        // A missing key throws a JsonException naming that side. A value that is not a numeric
        // primitive fails inside jsonPrimitive or double.
        return GeoBounds(
            west = element["w"]?.jsonPrimitive?.double ?: throw JsonException("Invalid west portion of the bounds"),
            south = element["s"]?.jsonPrimitive?.double ?: throw JsonException("Invalid south portion of the bounds"),
            east = element["e"]?.jsonPrimitive?.double ?: throw JsonException("Invalid east portion of the bounds"),
            north = element["n"]?.jsonPrimitive?.double ?: throw JsonException("Invalid north portion of the bounds"),
        )
    }

    /**
     * Throws IllegalStateException whenever encoding is attempted.
     */
    override fun serialize(encoder: Encoder, value: GeoBounds): Unit = error("serialization not supported")
}
