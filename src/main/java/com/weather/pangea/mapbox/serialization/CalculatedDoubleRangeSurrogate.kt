/*
 * Sealed base for range forms that can be serialized; each form converts back to a
 * CalculatedDoubleRange through toCalculatedDoubleRange.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDoubleRange
import kotlinx.serialization.Serializable

@Serializable
sealed class CalculatedDoubleRangeSurrogate {
    internal abstract fun toCalculatedDoubleRange(): CalculatedDoubleRange
}
