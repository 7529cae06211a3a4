/*
 * Draws a MultiGeoLine with a LineStyle and can rewrite the lines for the antimeridian. The flag
 * is applied once to the geometry the base class receives, and the overridden geometry setter
 * applies it again to each later assignment.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.visual.LineStyle

/**
 * Represents a multiple line path overlay.
 * Antimeridian adjusted by default.
 */
public class MultiLinePath public constructor(
    geometry: MultiGeoLine,
    style: LineStyle = LineStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-line-path"),
    adjustAntimeridianEnabled: Boolean = true
) : AbstractOverlay<MultiGeoLine, LineStyle>(
    if (adjustAntimeridianEnabled) geometry.adjustedForAntimeridian() else geometry,
    style,
    sortIndex,
    id,
    adjustAntimeridianEnabled
) {
    /**
     * A null style or id becomes LineStyle.DEFAULT or a new nextId value, and the options'
     * antimeridian flag is passed through as is.
     */
    public constructor(geometry: MultiGeoLine, options: OverlayOptions<LineStyle>) : this(geometry, options.style ?: LineStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-line-path"), options.adjustAntimeridianEnabled)

    public val bounds: GeoBounds
        get() = geometry.bounds

    /**
     * Without this override, a newly assigned geometry would skip the adjustment even when the
     * flag is enabled.
     */
    override var geometry: MultiGeoLine
        get() = super.geometry
        set(value) {
            // Reads the same flag given to the base class, so the rule at construction and the
            // rule on assignment stay the same.
            super.geometry = if (adjustAntimeridianEnabled) value.adjustedForAntimeridian() else value
        }
}
