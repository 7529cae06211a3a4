/*
 * Serializable stroke style whose missing fields fall back to blur 0, MAGENTA, full opacity and
 * width 1; toStyle turns it into a StrokeStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.MAGENTA
import com.weather.pangea.visual.StrokeStyle
import kotlinx.serialization.Serializable

@Serializable
internal class StrokeStyleDto(
    private val blur: Double = 0.0,
    @Serializable(ColorSerializer::class) private val color: Int = MAGENTA,
    @Serializable(OpacitySerializer::class) private val opacity: Double = 1.0,
    private val width: Double = 1.0
) {
    /**
     * Color and opacity reach here already decoded by their custom serializers.
     */
    internal fun toStyle(): StrokeStyle =
        StrokeStyle(
            color = color,
            width = width,
            opacity = opacity,
            blur = blur
        )
}
