/*
 * Converts WorldView values to and from short string codes, encoded as a plain string. Decoding
 * matches the exact text, so "US" gives UNITED_STATES while "us" or any other unlisted string
 * throws IllegalArgumentException.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.WorldView
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object WorldViewSerializer : KSerializer<WorldView> {

    private val contentSerializer: KSerializer<String> = String.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): WorldView {
        val content = contentSerializer.deserialize(decoder)

        return when (content) {
            "ALL" -> WorldView.ALL
            "US" -> WorldView.UNITED_STATES
            "CN" -> WorldView.CHINA
            "JP" -> WorldView.JAPAN
            "IN" -> WorldView.INDIA
            else -> throw IllegalArgumentException("$content not a valid WorldView")
        }
    }

    override fun serialize(encoder: Encoder, value: WorldView): Unit =
        contentSerializer.serialize(
            encoder,
            when (value) {
                // With no else branch, this when won't compile once a new WorldView value exists
                // until it gets a code here, and deserialize must then be given the same code by
                // hand.
                WorldView.ALL -> "ALL"
                WorldView.UNITED_STATES -> "US"
                WorldView.CHINA -> "CN"
                WorldView.JAPAN -> "JP"
                WorldView.INDIA -> "IN"
            }
        )
}
