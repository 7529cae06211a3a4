/*
 * Holds six zoom-based text scale factors, each decoded with ZoomBasedCalculatedDoubleSerializer
 * and set to ONE when absent from the input, and turns them into a TextScale.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.TextScale
import kotlinx.serialization.Serializable

@Serializable
internal class TextScaleDto(
    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val strokeWidth: CalculatedDouble = ONE,

    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val size: CalculatedDouble = ONE,

    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val maximumWidth: CalculatedDouble = ONE,

    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val lineHeight: CalculatedDouble = ONE,

    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val letterSpacing: CalculatedDouble = ONE,

    @Serializable(ZoomBasedCalculatedDoubleSerializer::class)
    private val backgroundScale: CalculatedDouble = ONE
) {
    internal fun toTextScale(): TextScale {
        // The arguments are positional, so their order must match TextScale's constructor; since
        // all six share one type, swapping two would still compile and silently mix up the
        // factors.
        return TextScale(
            strokeWidth,
            size,
            maximumWidth,
            lineHeight,
            letterSpacing,
            backgroundScale
        )
    }
}
