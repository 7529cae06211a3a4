/*
 * Does for a span of time what the instant DTO does for one moment: it holds a range of instants
 * read by TimeRangeSerializer, plus optional validity, runtime and iteration, and toDataTime
 * converts them into a DataTimeRange.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeRange
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
internal class DataTimeRangeDto(
    @Serializable(with = TimeRangeSerializer::class)
    private val range: ComparableRange<Instant>,
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    @Serializable(with = InstantSerializer::class)
    private val runtime: Instant? = null,
    private val iteration: Int? = null
) : DataTimeDto() {
    /**
     * When the wrapped validity holds null, whether left at its default or decoded as null,
     * Validity.INFINITE_FORWARD is used; the range, runtime and iteration are handed over as read.
     */
    override fun toDataTime(): DataTime {
        return DataTimeRange(
            range = range,
            validity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD,
            runtime = runtime,
            iteration = iteration
        )
    }
}
