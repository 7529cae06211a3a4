/*
 * Decodes a location layer's bearing source from an unsigned integer code: 0 becomes COURSE, 1
 * becomes HEADING, and any other number fails with IllegalArgumentException.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.location.LocationLayer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BearingSourceSerializer : KSerializer<LocationLayer.BearingSource> {
    private val contentSerializer = UInt.serializer()

    /**
     * Reusing the UInt descriptor makes the expected input a bare unsigned number rather than an
     * enum name.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: LocationLayer.BearingSource) {
        // This is intentionally left blank, only deserialization is supported
    }

    override fun deserialize(decoder: Decoder): LocationLayer.BearingSource {
        // A code such as 2U matches neither branch and throws, with the value in the message.
        return when (val value = contentSerializer.deserialize(decoder)) {
            0U -> LocationLayer.BearingSource.COURSE
            1U -> LocationLayer.BearingSource.HEADING
            else -> throw IllegalArgumentException("$value not a valid bearing source")
        }
    }

}
