package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.toMeters
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer for [Distance] that represents it by its underlying [Double] length in meters.
 *
 * Unlike the rest of our serialization strategy, this serializer always converts to meters.
 *
 * @see DecluttererDto
 */
internal object DistanceSerializer : KSerializer<Distance> {
    private val contentSerializer = Double.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * The stored number is always read as meters.
     */
    override fun deserialize(decoder: Decoder) =
        contentSerializer.deserialize(decoder).toMeters()

    override fun serialize(encoder: Encoder, value: Distance) {
        // Only the meters value is written, so 1500 meters is stored as the bare number 1500.0.
        contentSerializer.serialize(encoder, value.meters)
    }
}
