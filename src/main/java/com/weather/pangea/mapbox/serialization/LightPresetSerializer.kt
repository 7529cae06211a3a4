/*
 * Writes each LightPreset as a lowercase name string and parses those names back, so the preset
 * appears as plain text in serialized output.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.LightPreset
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LightPresetSerializer: KSerializer<LightPreset> {
    /**
     * Reusing the String serializer and its descriptor makes formats treat this field as an
     * ordinary string.
     */
    private val contentSerializer = String.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): LightPreset {
        val light = contentSerializer.deserialize(decoder)
        // Matching is exact and case-sensitive, so "Day", " day" or any unknown name throws
        // IllegalArgumentException.
        return when (light) {
            "custom" -> LightPreset.CUSTOM
            "day" -> LightPreset.DAY
            "dawn" -> LightPreset.DAWN
            "dusk" -> LightPreset.DUSK
            "night" -> LightPreset.NIGHT
            else -> throw IllegalArgumentException("$light not a valid LightPreset")
        }
    }

    override fun serialize(encoder: Encoder, value: LightPreset) {
        // Each name here must match a branch in deserialize so that a written preset reads back as
        // the same value.
        val string = when (value) {
            LightPreset.CUSTOM -> "custom"
            LightPreset.DAY -> "day"
            LightPreset.DAWN -> "dawn"
            LightPreset.DUSK -> "dusk"
            LightPreset.NIGHT -> "night"
        }
        contentSerializer.serialize(encoder, string)
    }

}
