/*
 * Extrudes a MultiGeoPolygon with a FillExtrusionStyle and can rewrite the polygons for the
 * antimeridian. The flag is applied once to the geometry handed to the base class at construction,
 * and the geometry setter applies the same rule to every later assignment.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.visual.FillExtrusionStyle

/**
 * Represents a multiple polygon extrusion overlay.
 * Antimeridian adjusted by default.
 */
public class MultiPolygonExtrusion public constructor(
    geometry: MultiGeoPolygon,
    style: FillExtrusionStyle = FillExtrusionStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-polygon-extrusion"),
    adjustAntimeridianEnabled: Boolean = true
) : AbstractOverlay<MultiGeoPolygon, FillExtrusionStyle>(
    if (adjustAntimeridianEnabled) geometry.adjustedForAntimeridian() else geometry,
    style,
    sortIndex,
    id,
    adjustAntimeridianEnabled
) {
    /**
     * A null style becomes FillExtrusionStyle.DEFAULT and a null id becomes a new nextId value,
     * and the antimeridian flag is taken from the options unchanged.
     */
    public constructor(geometry: MultiGeoPolygon, options: OverlayOptions<FillExtrusionStyle>) : this(geometry, options.style ?: FillExtrusionStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-polygon-extrusion"), options.adjustAntimeridianEnabled)

    public val bounds: GeoBounds
        get() = geometry.bounds

    /**
     * Without this override, assigning new polygons would store them unadjusted even when the flag
     * is on.
     */
    override var geometry: MultiGeoPolygon
        get() = super.geometry
        set(value) {
            // The flag checked here is the one passed to the base class, which keeps construction
            // and assignment consistent.
            super.geometry = if (adjustAntimeridianEnabled) value.adjustedForAntimeridian() else value
        }
}
