/*
 * Converts a GeoPoint to and from JSON by passing through a JsonElement, so it works only with
 * kotlinx JSON encoders and decoders. Reading accepts the array form and the object form through
 * toGeoPoint. Writing always produces the two-number array.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * A [KSerializer] for [GeoPoint] that supports both array and object syntax:
 * - As an array: [ longitude, latitude ]
 * - As an object: { "longitude": number(longitude), "latitude": number(latitude) }
 */
object GeoPointSerializer : KSerializer<GeoPoint> {
    private val contentSerializer: KSerializer<JsonElement> = JsonElement.serializer()

    /**
     * Uses JsonElement's descriptor because the value is always encoded as a JsonElement.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * An object must hold both keys, and a bare number or string throws.
     */
    override fun deserialize(decoder: Decoder): GeoPoint =
        contentSerializer.deserialize(decoder).toGeoPoint()

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        val array = JsonArray(
            listOf(
                JsonPrimitive(value.longitude),
                JsonPrimitive(value.latitude),
            )
        )
        contentSerializer.serialize(encoder, array)
    }
}
