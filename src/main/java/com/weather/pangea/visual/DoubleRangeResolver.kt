/*
 * Builds a range by resolving start and endInclusive against the same input, and yields null if
 * either one resolves to null.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange

data class DoubleRangeResolver(
    val start: CalculatedDouble,
    val endInclusive: CalculatedDouble
) : CalculatedDoubleRange {
    override fun resolve(input: Double): DoubleRange? {
        val s = start.resolve(input) ?: return null
        // This is not evaluated when start has already returned null.
        val e = endInclusive.resolve(input) ?: return null

        return DoubleRange(s, e)
    }
}
