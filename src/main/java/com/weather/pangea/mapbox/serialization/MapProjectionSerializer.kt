/*
 * Writes a map projection as a bare integer, GLOBE as 0 and MERCATOR as 1, and reads it back the
 * same way. It reuses the Int serializer's descriptor, so the value appears as a plain number.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.MapProjection
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object MapProjectionSerializer : KSerializer<MapProjection> {
    private val contentSerializer = Int.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * Any other number, such as 2, throws IllegalArgumentException instead of falling back to a
     * default.
     */
    override fun deserialize(decoder: Decoder): MapProjection =
        when (val value = contentSerializer.deserialize(decoder)) {
            0 -> MapProjection.GLOBE
            1 -> MapProjection.MERCATOR
            else -> throw IllegalArgumentException("$value is not a valid projection")
        }

    override fun serialize(encoder: Encoder, value: MapProjection) {
        // This `when` has no else branch, so a new projection needs an id here and the same id in
        // deserialize.
        val id = when (value) {
            MapProjection.GLOBE -> 0
            MapProjection.MERCATOR -> 1
        }
        contentSerializer.serialize(encoder, id)
    }
}
