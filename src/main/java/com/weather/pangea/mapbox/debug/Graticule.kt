/*
 * Builds GeoJSON line features for a latitude/longitude grid that covers a given viewport. The
 * constructor uses calculateKeyPoints to turn the bounds and optional intervals into two arrays:
 * latitudes for parallels and longitudes for meridians. A null interval leaves its array empty.
 * isSame compares those arrays so a caller can skip regenerating output when a new instance would
 * draw the same lines. generateGeoJson serializes the arrays into a FeatureCollection of two-point
 * LineStrings.
 */
package com.weather.pangea.mapbox.debug

import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.mapbox.overlay.JsonArrayDsl
import com.weather.pangea.mapbox.overlay.JsonObjectDsl
import com.weather.pangea.mapbox.overlay.appendEndArray
import com.weather.pangea.mapbox.overlay.appendEndObject
import com.weather.pangea.mapbox.overlay.appendStartArray
import com.weather.pangea.mapbox.overlay.appendStartObject
import kotlin.math.absoluteValue

/**
 * Manages the graticule geometry.
 * The graticule is a set of parallels and meridians, drawn at fixed intervals (either fixed or zoom-dependant).
 * It needs to know the viewport's boundary to calculate the lines.
 * See [GraticuleLayer] and [GraticuleAdapter] for details.
 */
internal class Graticule(bounds: GeoBounds, parallelInterval: Double?, meridianInterval: Double?) {
    /**
     * Latitudes snapped to multiples of the interval, running from the south edge to the north
     * edge; empty when parallels are turned off.
     */
    private val parallels: DoubleArray =
        if (parallelInterval != null) calculateKeyPoints(bounds.south, bounds.north, parallelInterval)
        else DoubleArray(0)

    /**
     * Same rule applied to longitudes, running from the west edge to the east edge.
     */
    private val meridians: DoubleArray =
        if (meridianInterval != null) calculateKeyPoints(bounds.west, bounds.east, meridianInterval)
        else DoubleArray(0)

    /**
     * Compares values element by element rather than array identity, because each Graticule builds
     * fresh arrays.
     */
    internal fun isSame(other: Graticule): Boolean =
        parallels.contentEquals(other.parallels) && meridians.contentEquals(other.meridians)

    internal fun generateGeoJson(): String {
        val dsl = JsonObjectDsl()
        dsl.with("type", "FeatureCollection")
        dsl.appendFieldName("features").appendStartArray()
        val featuresDsl: JsonArrayDsl = dsl.arrayDsl
        // Each parallel spans all longitudes at a fixed latitude
        for (lat in parallels) {
            // Each feature opens an object, then its geometry, then its coordinates; the closing
            // calls below unwind them in reverse order: point, coordinates array, geometry object,
            // feature object.
            featuresDsl.resultBuilder.appendStartObject()
            val featureDsl: JsonObjectDsl = featuresDsl.objectDsl
            featureDsl.with("type", "Feature")
            featureDsl.appendFieldName("geometry").appendStartObject()
            featureDsl.with("type", "LineString")
            featureDsl.appendFieldName("coordinates").appendStartArray()
            val coordinatesDsl: JsonArrayDsl = featureDsl.arrayDsl
            coordinatesDsl.resultBuilder.appendStartArray()
            // Parallels always span -180 to 180 regardless of the viewport's west and east edges,
            // so only the chosen latitudes depend on the bounds.
            coordinatesDsl.append(-180.0)
            coordinatesDsl.append(lat)
            coordinatesDsl.resultBuilder.appendEndArray().append(',')
            coordinatesDsl.resultBuilder.appendStartArray()
            coordinatesDsl.append(180.0)
            coordinatesDsl.append(lat)
            coordinatesDsl.resultBuilder.appendEndArray().append(',')
            featureDsl.resultBuilder.appendEndArray().append(',')
            featureDsl.resultBuilder.appendEndObject().append(',')
            featuresDsl.resultBuilder.appendEndObject().append(",")
        }
        // Each meridian spans all latitudes at a fixed longitude
        for (lon in meridians) {
            featuresDsl.resultBuilder.appendStartObject()
            val featureDsl: JsonObjectDsl = featuresDsl.objectDsl
            featureDsl.with("type", "Feature")
            featureDsl.appendFieldName("geometry").appendStartObject()
            featureDsl.with("type", "LineString")
            featureDsl.appendFieldName("coordinates").appendStartArray()
            val coordinatesDsl: JsonArrayDsl = featureDsl.arrayDsl
            coordinatesDsl.resultBuilder.appendStartArray()
            // Coordinates are written longitude first, as GeoJSON requires.
            coordinatesDsl.append(lon)
            coordinatesDsl.append(-90.0)
            coordinatesDsl.resultBuilder.appendEndArray().append(',')
            coordinatesDsl.resultBuilder.appendStartArray()
            coordinatesDsl.append(lon)
            coordinatesDsl.append(90.0)
            coordinatesDsl.resultBuilder.appendEndArray().append(',')
            featureDsl.resultBuilder.appendEndArray().append(',')
            featureDsl.resultBuilder.appendEndObject().append(',')
            featuresDsl.resultBuilder.appendEndObject().append(",")
        }
        // Closes the features array that was opened before both loops.
        dsl.resultBuilder.appendEndArray().append(',')
        return dsl.create()
    }
}

/**
 * Calculates the key points, given a start point (i.e. south or west), and end point (i.e. north or east)
 * and desired interval.
 */
private fun calculateKeyPoints(start: Double, end: Double, interval: Double): DoubleArray {
    // One hundredth of the span is the smallest allowed step, which keeps the output to about a
    // hundred lines however small the requested interval is.
    val details = (end - start).absoluteValue / 100
    val intervalSnapped = interval.coerceAtLeast(details)
    // Kotlin's % keeps the sign of start, so firstKey is start moved toward zero onto the grid:
    // with step 10, start 23 gives 20 and start -37 gives -30.
    val remainder = start % intervalSnapped
    val firstKey = start - remainder
    // toInt truncates, so the last value never passes end by a full step; for start -37, end 5 and
    // step 10, firstKey is -30, (35/10).toInt() is 3, and count is 4, giving -30, -20, -10, 0.
    val count = (((end  - firstKey) / intervalSnapped).toInt()) + 1
    return DoubleArray(count) { firstKey + it * intervalSnapped }
}
