/*
 * Decodes a SpeedUnit from an unsigned integer code. The UInt serializer both reads the number and
 * supplies the descriptor, so the field appears as a plain unsigned integer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.SpeedUnit

import kotlin.UInt

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SpeedUnitSerializer : KSerializer<SpeedUnit> {
    private val contentSerializer = UInt.serializer()

    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    override fun serialize(encoder: Encoder, value: SpeedUnit) {
    }

    override fun deserialize(decoder: Decoder): SpeedUnit {
        val code = contentSerializer.deserialize(decoder)

        // Codes 0u through 5u map in this fixed order; for example, 2u yields KNOTS. Any other
        // code, such as 6u, throws IllegalArgumentException, so the input must use exactly this
        // numbering.
        return when (code) {
            0u -> SpeedUnit.MILES_PER_HOUR
            1u -> SpeedUnit.KILOMETERS_PER_HOUR
            2u -> SpeedUnit.KNOTS
            3u -> SpeedUnit.FEET_PER_SECOND
            4u -> SpeedUnit.CENTIMETERS_PER_SECOND
            5u -> SpeedUnit.METERS_PER_SECOND
            else -> throw IllegalArgumentException("$code not a valid SpeedUnit")
        }
    }
}
