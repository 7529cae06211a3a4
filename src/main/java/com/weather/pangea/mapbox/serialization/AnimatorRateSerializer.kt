/*
 * Reads and writes animator rates as a plain Long of milliseconds, and reuses the Long
 * serializer's descriptor so the rate appears as a number.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object AnimatorRateSerializer : KSerializer<TimeSpan> {

    private val surrogateSerializer: KSerializer<Long> = Long.serializer()

    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): TimeSpan {
        val amount = surrogateSerializer.deserialize(decoder)
            .apply {
                // Zero and negative counts throw IllegalArgumentException; for example, 250
                // becomes a 250 ms TimeSpan while 0 is rejected.
                require(this > 0) { "Animator rates must be greater than 0" }
            }
        return TimeSpan(milliseconds = amount)
    }

    override fun serialize(encoder: Encoder, value: TimeSpan) {
        surrogateSerializer.serialize(encoder, value.inWholeMilliseconds)
    }
}
