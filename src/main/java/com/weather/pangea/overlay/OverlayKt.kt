/*
 * Builds a rectangular polygon overlay from geographic bounds, with an overload that unpacks an
 * OverlayOptions object.
 */
@file:JvmName("OverlayKt")

package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.geoPolygonOf
import com.weather.pangea.visual.ShapeStyle

fun polygonPathFromBounds(
    bounds: GeoBounds,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("polygon-path"),
    adjustAntimeridianEnabled: Boolean = true
): PolygonPath {
    // The ring runs north-west, north-east, south-east, south-west and repeats the first point to
    // close it; for west -10, east 10, north 5, south -5 that gives (-10,5), (10,5), (10,-5),
    // (-10,-5), (-10,5). PolygonPath then applies antimeridian adjustment if enabled.
    return PolygonPath(
        geoPolygonOf(
            GeoPoint(bounds.west, bounds.north),
            GeoPoint(bounds.east, bounds.north),
            GeoPoint(bounds.east, bounds.south),
            GeoPoint(bounds.west, bounds.south),
            GeoPoint(bounds.west, bounds.north)
        ),
        style,
        sortIndex,
        id,
        adjustAntimeridianEnabled
    )
}

fun polygonPathFromBounds(
    bounds: GeoBounds,
    options: OverlayOptions<ShapeStyle>
): PolygonPath {
    return polygonPathFromBounds(
        bounds,
        options.style ?: ShapeStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("polygon-path"),
        options.adjustAntimeridianEnabled
        )
}
