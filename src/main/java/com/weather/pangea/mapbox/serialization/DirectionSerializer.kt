package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Direction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An unorthodox serializer for [Direction].
 * The serializer does not actually serialize [Direction] objects.
 * Instead, it only [deserialize]s Directions's underlying [UInt] property into a new [Direction].
 *
 * Unlike the rest of our serialization strategy, this serializer relies on the binary compatibility
 * of the underlying value of [Direction].
 *
 * @see DecluttererDto
 */
internal object DirectionSerializer : KSerializer<Direction> {
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * These codes must match Direction's underlying values, so changing a branch changes how
     * stored data is read. Any other number throws IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder) = when (val rawValue = contentSerializer.deserialize(decoder)) {
        0u -> Direction.BOTH
        1u -> Direction.HORIZONTAL
        2u -> Direction.NONE
        3u -> Direction.VERTICAL
        else -> throw IllegalArgumentException(
            "$rawValue not a valid Direction"
        )
    }

    /**
     * Encoding writes nothing. This serializer only reads Directions.
     */
    override fun serialize(encoder: Encoder, value: Direction) = Unit
}
