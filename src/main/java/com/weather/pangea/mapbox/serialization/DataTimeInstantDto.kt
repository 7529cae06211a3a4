/*
 * Holds a decoded point in time with its optional validity, runtime and iteration, and turns it
 * into a DataTimeInstant through toDataTime.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
internal class DataTimeInstantDto(
    @Serializable(with = InstantSerializer::class)
    private val instant: Instant,
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    @Serializable(with = InstantSerializer::class)
    private val runtime: Instant? = null,
    private val iteration: Int? = null
) : DataTimeDto() {
    /**
     * A null validity value, whether from the default or as decoded, becomes
     * Validity.INFINITE_FORWARD; runtime and iteration pass through unchanged, null included.
     */
    override fun toDataTime(): DataTime {
        return DataTimeInstant(
            instant = instant,
            validity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD,
            runtime = runtime,
            iteration = iteration
        )
    }
}
