/*
 * Holds a circle's three zoom-based scale values (stroke, stroke blur and radius) in serializable
 * form and converts them to a CircleScale in that same order.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.CircleScale
import kotlinx.serialization.Serializable

@Serializable
internal class CircleScaleDto(
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val stroke: CalculatedDouble = ONE,
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val strokeBlur: CalculatedDouble = ONE,
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val radius: CalculatedDouble = ONE
) {
    internal fun toCircleScale(): CircleScale {
        return CircleScale(stroke, strokeBlur, radius)
    }
}
