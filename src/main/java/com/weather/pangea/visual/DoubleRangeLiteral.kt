/*
 * Wraps a fixed DoubleRange as a calculated range whose resolve ignores its input; ZERO spans 0.0
 * to 0.0.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange

data class DoubleRangeLiteral(val value: DoubleRange) : CalculatedDoubleRange {
    override fun resolve(input: Double) = value

    companion object {
        internal val ZERO = DoubleRangeLiteral(DoubleRange(0.0, 0.0))
    }
}
