/*
 * Decodes FontWeight from a single unsigned integer code. The codes 0 and 1 stand for NORMAL and
 * BOLD, and the hundreds 100 to 900 stand for W100 to W900, so no strings are involved here.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FontWeight
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object FontWeightSerializer : KSerializer<FontWeight> {
    private val contentSerializer: KSerializer<UInt> = UInt.serializer()

    override val descriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): FontWeight {
        val weight = contentSerializer.deserialize(decoder)
        // For example, 1u gives BOLD rather than W100, and 150u falls through to the else branch
        // and throws.
        return when (weight) {
            0u -> FontWeight.NORMAL
            1u -> FontWeight.BOLD
            100u -> FontWeight.W100
            200u -> FontWeight.W200
            300u -> FontWeight.W300
            400u -> FontWeight.W400
            500u -> FontWeight.W500
            600u -> FontWeight.W600
            700u -> FontWeight.W700
            800u -> FontWeight.W800
            900u -> FontWeight.W900
            else -> throw IllegalArgumentException("$weight not a valid FontWeight")
        }
    }

    override fun serialize(encoder: Encoder, value: FontWeight) {
        /* no implementation since this should be deserialise only */
    }
}
