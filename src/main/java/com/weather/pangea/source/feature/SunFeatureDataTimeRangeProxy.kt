/*
 * Pairs a time string with an Instant range and an optional runtime and iteration. build turns
 * them into a DataTimeRange for a given validity.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.data.DataTimeRange
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant

internal class SunFeatureDataTimeRangeProxy(
    override val timeString: String,
    private val range: ComparableRange<Instant>,
    private val runtime: Instant?,
    private val iteration: Int?
):SunFeatureDataTimeProxy {

    /**
     * A start equal to the end is accepted; a start after the end throws IllegalArgumentException.
     */
    init {
        require(range.start <= range.endInclusive) { "time range is invalid, $range" }
    }

    override fun build(validity: Validity) = DataTimeRange(range, validity, runtime, iteration)
}
