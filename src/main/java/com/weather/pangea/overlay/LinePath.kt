/*
 * Draws a GeoLine with a LineStyle and can rewrite the line for the antimeridian. The flag is
 * applied once when the base class receives its first geometry, and the geometry setter applies it
 * again to every later assignment.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.visual.LineStyle

/**
 * Represents a single line path overlay.
 * Antimeridian adjusted by default.
 */
public class LinePath public constructor(
    geometry: GeoLine,
    style: LineStyle = LineStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("line-path"),
    adjustAntimeridianEnabled: Boolean = true
) : AbstractOverlay<GeoLine, LineStyle>(
    if (adjustAntimeridianEnabled) geometry.adjustedForAntimeridian() else geometry,
    style,
    sortIndex,
    id,
    adjustAntimeridianEnabled
) {
    /**
     * A null style or id becomes LineStyle.DEFAULT or a new nextId value, and the antimeridian
     * flag is passed through unchanged.
     */
    public constructor(geometry: GeoLine, options: OverlayOptions<LineStyle>) : this(geometry, options.style ?: LineStyle.DEFAULT, options.sortIndex, options.id ?: nextId("line-path"), options.adjustAntimeridianEnabled)

    public val bounds: GeoBounds
        get() = geometry.bounds

    /**
     * Without this override, assigning a new line would store it unadjusted even when the flag is
     * on.
     */
    override var geometry: GeoLine
        get() = super.geometry
        set(value) {
            // The flag read here is the one handed to the base class, so construction and later
            // assignment follow the same rule.
            super.geometry = if (adjustAntimeridianEnabled) value.adjustedForAntimeridian() else value
        }
}
