/*
 * Decodes line-style fields, using per-field defaults for absent keys, then builds a LineStyle;
 * cap, join, color and opacity use custom serializers.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LineCap
import com.weather.pangea.visual.LineJoin
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.MAGENTA
import kotlinx.serialization.Serializable

@Serializable
internal class LineStyleDto(
    private val blur: Double = 0.0,
    @Serializable(with = LineCapSerializer::class)
    private val cap: LineCap = LineCap.BUTT,
    @Serializable(with = ColorSerializer::class)
    private val color: Int = MAGENTA,
    private val dashArray: List<Double>? = null,
    @Serializable(with = LineJoinSerializer::class)
    private val join: LineJoin = LineJoin.NONE,
    private val offset: Double = 0.0,
    @Serializable(with = OpacitySerializer::class)
    private val opacity: Double = 1.0,
    private val pattern: String? = null,
    private val width: Double = 1.0
) {
    /**
     * Arguments are passed by position in LineStyle's constructor order, not this class's field
     * order, so reordering either one breaks the mapping.
     */
    internal fun toStyle(): LineStyle = LineStyle(color, width, opacity, cap, join, dashArray, pattern, blur, offset)
}
