/*
 * Represents a polygon drawn with a shape style; like the extrusion overlay, it runs
 * adjustedForAntimeridian on the initial geometry and on every later assignment when the flag is
 * on, and exposes the bounds of the stored result.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.visual.ShapeStyle

class PolygonPath(
    geometry: GeoPolygon,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("polygon-path"),
    adjustAntimeridianEnabled: Boolean = true
) : AbstractOverlay<GeoPolygon, ShapeStyle>(
    if (adjustAntimeridianEnabled) {
        geometry.adjustedForAntimeridian()
    } else {
        geometry
    }, style, sortIndex, id, adjustAntimeridianEnabled) {

    override var geometry: GeoPolygon
        get() = super.geometry
        set(value) {
            super.geometry = if (adjustAntimeridianEnabled) {
                value.adjustedForAntimeridian()
            } else {
                value
            }
        }

    val bounds: GeoBounds get() = geometry.bounds

    // Options are read once; a null style and id fall back to ShapeStyle.DEFAULT and a fresh
    // nextId value.
    constructor(
        geometry: GeoPolygon,
        options: OverlayOptions<ShapeStyle>
    ) : this(
        geometry,
        options.style ?: ShapeStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("polygon-path"),
        options.adjustAntimeridianEnabled
    )
}
