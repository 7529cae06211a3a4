/*
 * Decodes a tile scheme from an unsigned integer code. It maps 0, 1 and 2 to WMTS, TMS and
 * QUADKEY, and any other number throws an IllegalArgumentException that names the bad value.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.TileScheme
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TileSchemeSerializer : KSerializer<TileScheme> {
    /**
     * Both the descriptor and the decoding come from this unsigned integer serializer, so the
     * field is described as a plain number.
     */
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder) =
        when (val scheme = contentSerializer.deserialize(decoder)) {
            0u -> TileScheme.WMTS
            1u -> TileScheme.TMS
            2u -> TileScheme.QUADKEY
            else -> throw IllegalArgumentException("$scheme is not a valid tile scheme")
        }

    override fun serialize(encoder: Encoder, value: TileScheme) {
        // Tile schemes are only read, never written
    }
}
