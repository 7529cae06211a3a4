/*
 * Delegates layer time ranges to TimeRangeSerializer wrapped by verify, with a check that fails
 * with IllegalArgumentException on an empty range.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer

object LayerTimeRangeSerializer : KSerializer<ComparableRange<Instant>> by TimeRangeSerializer.verify({ range ->
    require(!range.isEmpty()) { "TimeRange must not be empty" }
})
