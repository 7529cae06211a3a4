/*
 * Decodes a range whose start and end are each read by CalculatedDoubleSerializer, then picks the
 * range type that fits the two bounds.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.CalculatedDoubleRange
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleRangeLiteral
import com.weather.pangea.visual.DoubleRangeResolver
import kotlinx.serialization.Serializable

/**
 * A wrapper for the serialized representation of a
 * [CalculatedDoubleRange].
 */
@Serializable
internal class DoubleRangeResolverSurrogate(
    @Serializable(with = CalculatedDoubleSerializer::class)
    private val start: CalculatedDouble,
    @Serializable(with = CalculatedDoubleSerializer::class)
    private val end: CalculatedDouble
) : CalculatedDoubleRangeSurrogate() {

    override fun toCalculatedDoubleRange(): CalculatedDoubleRange = when {
        // When both bounds are literals, e.g. start 0.0 and end 10.0, the result is a fixed
        // DoubleRangeLiteral from 0.0 to 10.0; if either bound is calculated, a
        // DoubleRangeResolver keeps both.
        start is DoubleLiteral && end is DoubleLiteral ->
            DoubleRangeLiteral(DoubleRange(start.value, end.value))
        else -> DoubleRangeResolver(start, end)
    }
}
