/*
 * Turns a JSON object holding minX, minY, maxX and maxY numbers into GeoBounds, mapping them to
 * west, south, east and north in that order; writing bounds back out is not supported.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.data.JsonException
import com.weather.pangea.geography.GeoBounds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object SunGridCoverageSerializer : KSerializer<GeoBounds> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SunFeatureCoverageSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: GeoBounds) {
        // Encoding always throws an IllegalStateException through error, so this serializer works
        // only in the decoding direction.
        error("serialization not supported")
    }

    /**
     * The cast means decoding works only with a JSON decoder; a missing key throws JsonException,
     * and a value that is not a primitive or not a number also ends decoding with an exception,
     * e.g. {"minX":1} fails on the south check for minY.
     */
    override fun deserialize(decoder: Decoder): GeoBounds = with((decoder as JsonDecoder).decodeJsonElement().jsonObject) {
        // the bounds are read from the minX, minY, maxX and maxY elements
        GeoBounds(
            west = get("minX")?.jsonPrimitive?.double ?: throw JsonException("Invalid west portion of the bounds"),
            south = get("minY")?.jsonPrimitive?.double ?: throw JsonException("Invalid south portion of the bounds"),
            east = get("maxX")?.jsonPrimitive?.double ?: throw JsonException("Invalid east portion of the bounds"),
            north = get("maxY")?.jsonPrimitive?.double ?: throw JsonException("Invalid north portion of the bounds")
        )
    }
}
