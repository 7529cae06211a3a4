/*
 * Serializes a DoubleRange by delegating to NumberRangeSerializer.verify, with a check that
 * rejects empty ranges and tests both endpoints against bounds 0.0 and 25.0.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import kotlinx.serialization.KSerializer

private const val LOWER_BOUND = 0.0
private const val UPPER_BOUND = 25.0

internal object ZoomRangeSerializer : KSerializer<DoubleRange> by NumberRangeSerializer.verify({
    require(!it.isEmpty()) { "ZoomRange must not be empty" }
    it.first.requireInRange("ZoomRange start", LOWER_BOUND, UPPER_BOUND)
    it.last.requireInRange("ZoomRange end", LOWER_BOUND, UPPER_BOUND)
})
