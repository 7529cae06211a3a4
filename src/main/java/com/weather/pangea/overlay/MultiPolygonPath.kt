/*
 * Outlines a MultiGeoPolygon with a ShapeStyle and can rewrite the polygons for the antimeridian.
 * The flag is applied once to the geometry the base class receives at construction, and the
 * geometry setter applies it again to each later assignment.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.visual.ShapeStyle

/**
 * Represents a multiple polygon path overlay.
 * Antimeridian adjusted by default.
 */
public class MultiPolygonPath public constructor(
    geometry: MultiGeoPolygon,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-polygon-path"),
    adjustAntimeridianEnabled: Boolean = true
) : AbstractOverlay<MultiGeoPolygon, ShapeStyle>(
    if (adjustAntimeridianEnabled) geometry.adjustedForAntimeridian() else geometry,
    style,
    sortIndex,
    id,
    adjustAntimeridianEnabled
) {
    /**
     * A null style or id becomes ShapeStyle.DEFAULT or a new nextId value, and the antimeridian
     * flag is passed through unchanged.
     */
    public constructor(geometry: MultiGeoPolygon, options: OverlayOptions<ShapeStyle>) : this(geometry, options.style ?: ShapeStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-polygon-path"), options.adjustAntimeridianEnabled)

    public val bounds: GeoBounds
        get() = geometry.bounds

    /**
     * Without this override, a newly assigned geometry would bypass the adjustment even when the
     * flag is enabled.
     */
    override var geometry: MultiGeoPolygon
        get() = super.geometry
        set(value) {
            // Uses the flag held by the base class, so assigned polygons follow the same rule as
            // those given at construction.
            super.geometry = if (adjustAntimeridianEnabled) value.adjustedForAntimeridian() else value
        }
}
