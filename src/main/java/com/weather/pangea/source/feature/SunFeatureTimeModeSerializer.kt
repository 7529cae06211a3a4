/*
 * Decodes a string into a FeatureTimeMode constant regardless of letter case; encoding always
 * throws, so it can only read.
 */
package com.weather.pangea.source.feature

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SunFeatureTimeModeSerializer : KSerializer<FeatureTimeMode> {
    override val descriptor = PrimitiveSerialDescriptor("SunFeatureTimeModeSerializer", PrimitiveKind.STRING)

    /**
     * Upper-casing lets any casing match, but text that names no constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): FeatureTimeMode =
        FeatureTimeMode.valueOf(decoder.decodeString().uppercase())

    override fun serialize(encoder: Encoder, value: FeatureTimeMode) =
        throw IllegalStateException("serialization not supported")
}
