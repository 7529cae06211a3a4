package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant

/**
 * A SUN feature time given as a single [instant], kept with the [timeString] it was read from.
 */
internal class SunFeatureDataTimeInstantProxy(
    override val timeString: String,
    private val instant: Instant,
    private val runtime: Instant?,
    private val iteration: Int?
) : SunFeatureDataTimeProxy {
    override fun build(validity: Validity) = DataTimeInstant(instant, validity, runtime, iteration)
}
