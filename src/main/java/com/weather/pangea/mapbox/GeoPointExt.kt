package com.weather.pangea.mapbox

import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint

/**
 * Converts this mapbox [Point] to a [GeoPoint].
 * @return The converted [GeoPoint].
 */
public fun Point.toGeoPoint(): GeoPoint = GeoPoint(longitude(), latitude())

/**
 * Converts this [GeoPoint] to a mapbox [Point].
 * @return The converted Point.
 */
public fun GeoPoint.toPoint(): Point = Point.fromLngLat(longitude, latitude)

/**
 * Converts this [GeoBounds] to a mapbox [CoordinateBounds].
 *
 * @param infiniteBounds Whether the coordinate bounds are infinite, defaults to false.
 * @return The converted [CoordinateBounds].
 */
public fun GeoBounds.toCoordinateBounds(infiniteBounds: Boolean = false): CoordinateBounds =
    CoordinateBounds(southWest.toPoint(), northEast.toPoint(), infiniteBounds)

/**
 * Converts this mapbox [CoordinateBounds] to a [GeoBounds].
 * @return The converted [GeoBounds].
 */
public fun CoordinateBounds.toGeoBounds(): GeoBounds =
    GeoBounds(southwest.longitude(), southwest.latitude(), northeast.longitude(), northeast.latitude())
