/*
 * Surrogate for PolygonScale whose stroke width and blur are both encoded with the zoom-based
 * serializer and default to ONE when absent.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.PolygonScale
import kotlinx.serialization.Serializable

@Serializable
internal class PolygonScaleDto(

    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val strokeWidth: CalculatedDouble = ONE,

    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val strokeBlur: CalculatedDouble = ONE

) {
    /**
     * Arguments are positional, so width must stay first and blur second.
     */
    internal fun toPolygonScale() = PolygonScale(strokeWidth, strokeBlur)
}
