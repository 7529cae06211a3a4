@file:JvmName("GeoBoundsKt")

package com.weather.pangea.geography

import kotlin.math.max
import kotlin.math.min

/**
 * Finds the minimum [GeoBounds] for given list of geographical positions see
 * [geoBoundsFromPoints]. Assumes the given list of positions are normalized to -180° to +180° range.
 */
fun geoBoundsFromPoints(geoPoints: List<GeoPoint>): GeoBounds =
        geoBoundsFromPoints(geoPoints, isNormalized = true)

/**
 * Finds the minimum [GeoBounds] for given set of geographical positions see [geoBoundsFromPoints].
 * Assumes the given set of positions are normalized to -180° to +180° range.
 */
fun geoBoundsFromPoints(geoPoints: Set<GeoPoint>): GeoBounds =
        geoBoundsFromPoints(geoPoints, isNormalized = true)

/**
 * Finds the minimum [GeoBounds] for given list of geographical positions. The bounds does not
 * consider any geographical perspective, so some of the edges might be curved if viewed on a map.
 *
 * @param geoPoints positions to build the bounds for, must not be empty
 * @param isNormalized Are the given positions normalized to -180° to +180° i.e. if [geoPoints]
 *  not empty then (geoPoints.all { it.longitude in -180.0..180.0 } == true)
 */
fun geoBoundsFromPoints(geoPoints: List<GeoPoint>, isNormalized: Boolean): GeoBounds {
    // Both helpers read a first element without checking, so empty input must be rejected here.
    if (geoPoints.isEmpty()) {
        throw IllegalArgumentException("Cannot create bounds without any points")
    }
    return if (isNormalized) {
        geoBoundsFromNormalizedPoints(geoPoints)
    } else {
        geoBoundsFromNonNormalizedPoints(geoPoints)
    }
}

/**
 * Finds the minimum [GeoBounds] for given set of geographical positions. The bounds does not
 * consider any geographical perspective, so some of the edges might be curved if viewed on a map.
 *
 * @param geoPoints positions to build the bounds for, must not be empty
 * @param isNormalized Are the given positions normalized to -180° to +180° i.e. if [geoPoints]
 *  not empty then (geoPoints.all { it.longitude in -180.0..180.0 } == true)
 */
fun geoBoundsFromPoints(geoPoints: Set<GeoPoint>, isNormalized: Boolean): GeoBounds {
    if (geoPoints.isEmpty()) {
        throw IllegalArgumentException("Cannot create bounds without any points")
    }
    return if (isNormalized) {
        geoBoundsFromNormalizedPoints(geoPoints)
    } else {
        geoBoundsFromNonNormalizedPoints(geoPoints)
    }
}


/**
 * Creates a [GeoBounds] from the given coordinates with normalized longitudes. When the normalized
 * east edge is west of the normalized west edge, one of the edges is shifted by 360° so that west
 * stays less than east. Latitudes are not modified.
 */
fun normalizedGeoBoundsFrom(west: Double, south: Double, east: Double, north: Double): GeoBounds {
    // This is the same shifting rule as GeoBounds.normalized, but with no full-circle case. For
    // example 170..-170 becomes 170..190.
    var normalizedEast = GeoPoint.normalizeLongitude(east)
    var normalizedWest = GeoPoint.normalizeLongitude(west)
    if (normalizedEast < normalizedWest) {
        if (180.0 - normalizedWest >= normalizedEast - (-180.0)) {
            normalizedEast += 360.0
        } else {
            normalizedWest -= 360.0
        }
    }
    return GeoBounds(normalizedWest, south, normalizedEast, north)
}


/**
 * Calculates a [GeoBounds] that includes the given normalized [geoPoints], i.e. expects all the
 * longitude values to be between -180 and +180. The longitude edges are extended in the direction
 * needing the shorter step, so the result may cross the anti-meridian.
 */
private fun geoBoundsFromNormalizedPoints(geoPoints: Iterable<GeoPoint>): GeoBounds {
    // Calling next() without hasNext() relies on the public callers' empty check.
    val iterator = geoPoints.iterator()
    val firstPoint = iterator.next()
    var north = firstPoint.latitude
    var south = firstPoint.latitude
    var east = firstPoint.normalizeLongitude()
    var west = east

    // Go through the remaining points
    while (iterator.hasNext()) {
        val point = iterator.next()
        // Latitude can be directly used for checks
        north = max(north, point.latitude)
        south = min(south, point.latitude)

        //if east is 180 replace it with -180
        var pointEast = point.normalizeLongitude()
        // 180 and -180 are one meridian, so later points on it are always stored as -180.
        if (pointEast == 180.0) {
            pointEast = -180.0
        }
        // When east < west the running range wraps through the antimeridian, and both edges count
        // as inside.
        if (!isLongitudeInside(pointEast, east, west)) {
            // Calculate if we should add the point to left or right edge of the bounds,
            // depending which one is shorter path
            val toLeft = difference(west, pointEast)
            val toRight = reverseDifference(east, pointEast)
            when {
                toLeft < toRight -> west = pointEast
                else -> east = pointEast
            }
        }
    }

    // A wrapped result needs east + 360 to pass the west <= east check. For example 170 and -170
    // become 170..190.
    if (east < west) east += 360.0
    return GeoBounds(west = west, south = south, east = east, north = north).normalized()
}

/**
 * Calculates the smallest possible [GeoBounds] that includes the given points, i.e. doesn't
 * require the points to be normalized themselves and the interpretation of the bounds is a simple
 * map projection, i.e. anti-meridian crossing bounds are not created.
 */
private fun geoBoundsFromNonNormalizedPoints(geoPoints: Iterable<GeoPoint>): GeoBounds {
    // So basically, calculate the two independent ranges of latitude and longitude
    val minNorth = geoPoints.maxBy { it.latitude }.latitude
    // Longitudes are not wrapped here. Points at 170 and -170 give west -170 and east 170, a box
    // 340° wide.
    val maxSouth = geoPoints.minBy { it.latitude }.latitude
    val minEast = geoPoints.maxBy { it.longitude }.longitude
    val maxWest = geoPoints.minBy { it.longitude }.longitude
    return GeoBounds(west = maxWest, south = maxSouth, east = minEast, north = minNorth)
}

private fun difference(longitude1: Double, longitude2: Double): Double {
    // Adding 360 keeps the left operand of % non-negative, so the result stays in [0, 360) instead
    // of going negative.
    return (longitude1 - longitude2 + 360) % 360
}

private fun reverseDifference(longitude1: Double, longitude2: Double): Double {
    return (longitude2 - longitude1 + 360) % 360
}

private fun isLongitudeInside(longitude: Double, east: Double, west: Double): Boolean {
    return if ((east - west) < 0.0) {
        // Range crosses the anti-meridian
        val result = !(longitude > east && longitude < west)
        result
    } else {
        (longitude in west..east)
    }
}
