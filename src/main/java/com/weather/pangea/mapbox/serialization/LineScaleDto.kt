/*
 * Carries the width, offset and blur scaling of a line as zoom-based calculated doubles and
 * converts them into a `LineScale`.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LineScale
import kotlinx.serialization.Serializable

@Serializable
internal class LineScaleDto(
    @Serializable(ZoomBasedCalculatedDoubleSerializer::class) val width: CalculatedDouble = ONE,
    @Serializable(ZoomBasedCalculatedDoubleSerializer::class) val offset: CalculatedDouble = ONE,
    @Serializable(ZoomBasedCalculatedDoubleSerializer::class) val blur: CalculatedDouble = ONE
) {
    internal fun toLineScale() = LineScale(width, offset, blur)
}
