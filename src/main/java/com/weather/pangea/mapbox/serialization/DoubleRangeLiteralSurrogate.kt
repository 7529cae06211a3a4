/*
 * Holds a fixed numeric range that DoubleRangeLiteralSurrogateSerializer reads through
 * NumberRangeSerializer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.DoubleRangeLiteral
import kotlinx.serialization.Serializable

/**
 * A wrapper for the serialized representation of a [DoubleRangeLiteral].
 */
@Serializable(with = DoubleRangeLiteralSurrogateSerializer::class)
internal class DoubleRangeLiteralSurrogate(
    private val value: DoubleRange
) : CalculatedDoubleRangeSurrogate() {

    /**
     * Passes the stored range straight into the literal; no bounds are calculated here.
     */
    override fun toCalculatedDoubleRange() = DoubleRangeLiteral(value)
}
