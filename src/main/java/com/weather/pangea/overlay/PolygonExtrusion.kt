/*
 * Represents a polygon to render as a fill extrusion, keeping its stored geometry adjusted for the
 * antimeridian when the flag is set. The adjustment runs both before the base constructor receives
 * the initial polygon and in the overridden setter, so every stored geometry has passed through
 * the same step.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.visual.FillExtrusionStyle

class PolygonExtrusion(
    geometry: GeoPolygon,
    style: FillExtrusionStyle = FillExtrusionStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("polygon-extrusion"),
    adjustAntimeridianEnabled: Boolean = true
): AbstractOverlay<GeoPolygon, FillExtrusionStyle>(
        if (adjustAntimeridianEnabled) {
            geometry.adjustedForAntimeridian()
        } else {
            geometry
        }, style, sortIndex, id, adjustAntimeridianEnabled) {

    override var geometry: GeoPolygon
        get() = super.geometry
        set(value) {
            // Reading geometry back returns the adjusted polygon, not the value that was assigned.
            super.geometry = if (adjustAntimeridianEnabled) {
                value.adjustedForAntimeridian()
            } else {
                value
            }
        }

    val bounds: GeoBounds get() = geometry.bounds

    constructor(
        geometry: GeoPolygon,
        options: OverlayOptions<FillExtrusionStyle>
    ) : this(
        geometry,
        options.style ?: FillExtrusionStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("polygon-extrusion"),
        options.adjustAntimeridianEnabled
    )
}
