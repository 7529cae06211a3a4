/*
 * Reads a GeoCircle from JSON that is either an object with origin and radius keys or an array
 * holding the origin and then the radius. The input is first read as a plain JsonElement, and its
 * shape decides where the two parts are taken from. Encoding writes nothing.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoCircle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal object GeoCircleSerializer : KSerializer<GeoCircle> {
    private val contentSerializer = JsonElement.serializer()

    /**
     * Reusing the JsonElement descriptor lets the decoder accept any JSON shape, which deserialize
     * then inspects.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    // Writing circles is not supported; nothing is encoded.
    override fun serialize(encoder: Encoder, value: GeoCircle) {}

    override fun deserialize(decoder: Decoder): GeoCircle {
        val json = contentSerializer.deserialize(decoder)
        return when (json) {
            is JsonObject -> {
                val origin = requireNotNull(json["origin"]) { "GeoCircle is missing origin" }.toGeoPoint()
                val radius = requireNotNull(json["radius"]) { "GeoCircle is missing radius" }.toDistance()

                GeoCircle(origin, radius)
            }
            is JsonArray -> {
                // getOrNull turns a short array into the missing-part error rather than an index
                // exception, and elements after index 1 are ignored.
                val origin = requireNotNull(json.getOrNull(0)) { "GeoCircle is missing origin" }.toGeoPoint()
                val radius = requireNotNull(json.getOrNull(1)) { "GeoCircle is missing radius" }.toDistance()

                GeoCircle(origin, radius)
            }
            else -> throw IllegalArgumentException("Invalid GeoCircle representation")
        }
    }
}
