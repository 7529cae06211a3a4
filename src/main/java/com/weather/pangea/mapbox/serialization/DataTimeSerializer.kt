/*
 * Reads DataTime values by delegating to DataTimeDtoSerializer: decoding yields a DTO, and
 * toDataTime on that DTO builds the returned domain value.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DataTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DataTimeSerializer : KSerializer<DataTime> {

    private val surrogateSerializer = DataTimeDtoSerializer

    /**
     * Reusing the surrogate's descriptor makes the format expect the DTO's structure wherever this
     * serializer is applied.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): DataTime {
        val surrogate = surrogateSerializer.deserialize(decoder)
        return surrogate.toDataTime()
    }

    override fun serialize(encoder: Encoder, value: DataTime) = Unit
}
