package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DirectionUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An unorthodox serializer for [DirectionUnit].
 * The serializer does not actually serialize [DirectionUnit] objects.
 * Instead, it only [deserialize]s DirectionUnit's underlying [UInt] property into a new
 * [DirectionUnit].
 *
 * Unlike the rest of our serialization strategy, this serializer relies on the binary compatibility
 * of the underlying value of [DirectionUnit].
 */
internal object DirectionUnitSerializer : KSerializer<DirectionUnit> {
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * Codes must match DirectionUnit's underlying values: 0 is radians and 1 is degrees. Any other
     * number throws IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder) = when (val rawValue = contentSerializer.deserialize(decoder)) {
        0u -> DirectionUnit.RADIANS
        1u -> DirectionUnit.DEGREES
        else -> throw IllegalArgumentException(
            "$rawValue not a valid DirectionUnit"
        )
    }

    /**
     * Encoding writes nothing. This serializer only reads DirectionUnits.
     */
    override fun serialize(encoder: Encoder, value: DirectionUnit) = Unit
}
