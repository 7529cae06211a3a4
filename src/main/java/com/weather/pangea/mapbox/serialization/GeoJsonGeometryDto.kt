/*
 * Turns a GeoJSON geometry, held as its type name and raw coordinates array, into the matching
 * Geometry. toGeometry picks a converter by type. Each converter unwraps one level of array
 * nesting and calls the next simpler converter, down to toPoint, which reads a position through
 * the longitude and latitude extensions.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.Geometry
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.geography.MultiGeoPolygon
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray

@Serializable
public class GeoJsonGeometryDto(
    private val type: String,
    private val coordinates: JsonArray,
) {
    /**
     * Type names are matched case-sensitively, and any other name, such as GeometryCollection,
     * throws.
     */
    internal fun toGeometry(): Geometry = when (type) {
        "Point" -> toPoint(coordinates)
        "MultiPoint" -> toMultiPoint(coordinates)
        "LineString" -> toLine(coordinates)
        "MultiLineString" -> toMultiLine(coordinates)
        "Polygon" -> toPolygon(coordinates)
        "MultiPolygon" -> toMultiPolygon(coordinates)
        else -> throw IllegalArgumentException("$type is not a supported geometry")
    }

    /**
     * Only the first two numbers are read, so [10.5, 20.25, 100] gives longitude 10.5 and latitude
     * 20.25, and the altitude is dropped.
     */
    private fun toPoint(array: JsonArray): GeoPoint = GeoPoint(
        longitude = array.longitude,
        latitude = array.latitude,
    )

    private fun toMultiPoint(array: JsonArray): MultiGeoPoint =
        MultiGeoPoint(array.map { toPoint(it.jsonArray) })

    private fun toLine(array: JsonArray): GeoLine =
        GeoLine(array.map { toPoint(it.jsonArray) })

    private fun toMultiLine(array: JsonArray): MultiGeoLine =
        MultiGeoLine(array.map { toLine(it.jsonArray) })

    /**
     * A polygon is a list of rings, and each ring is built like a line.
     */
    private fun toPolygon(array: JsonArray): GeoPolygon =
        GeoPolygon(array.map { toLine(it.jsonArray) })

    private fun toMultiPolygon(array: JsonArray): MultiGeoPolygon =
        MultiGeoPolygon(array.map { toPolygon(it.jsonArray) })
}
