/*
 * Serializes a zoom range through NumberRangeSerializer with a check that rejects an empty range
 * or either end below zero.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import kotlinx.serialization.KSerializer

internal object SourceZoomRangeSerializer : KSerializer<DoubleRange> by NumberRangeSerializer.verify({
    require(!it.isEmpty()) { "Range must not be empty" }
    it.first.requireInRange("Range start", 0.0, Double.MAX_VALUE)
    it.last.requireInRange("Range end", 0.0, Double.MAX_VALUE)
})
