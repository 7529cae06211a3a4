package com.weather.pangea.geography

import kotlin.math.abs

/**
 * A step of more than 180 degrees between neighbouring points is taken as crossing the
 * antimeridian, not as going the long way round.
 */
private const val TOLERANCE = 180.0

/**
 * Adjusts the longitudes of these points so consecutive points don't jump across the +-180 degree line.
 */
fun Collection<GeoPoint>.adjustForAntimeridian(): List<GeoPoint> = adjust(this)

fun adjust(geoPoints: Collection<GeoPoint>): List<GeoPoint> {
    //can't decide what to do if there is no point
    if (geoPoints.isEmpty()) {
        return emptyList()
    }

    //adjust points, compensating for points crossing the +-180 degree line, as if it's not circular
    val (wasCorrected, correctedPoints) = correctPoints(geoPoints)

    //shift the corrected points so their center lies within -180..180
    if (wasCorrected) {
        adjustCorrectedPoints(correctedPoints)
    }

    //create new points to use for anything other than iterating over
    return mutableListOf<GeoPoint>().also { adjustedPoints ->
        geoPoints.forEachIndexed { i, point ->
            val adjustedPoint = if (correctedPoints[i] != point.longitude) {
                // Unchanged points are returned as the same instances; only shifted ones are
                // copied.
                point.copy(longitude = correctedPoints[i])
            } else {
                point
            }
            adjustedPoints.add(adjustedPoint)
        }
    }
}

private fun correctPoints(geoPoints: Collection<GeoPoint>): Pair<Boolean, DoubleArray> {
    val correctedPoints = DoubleArray(geoPoints.size)
    val iterator = geoPoints.iterator()

    var previousCorrected = false
    var delta = 0.0
    // iterator.next() relies on adjust having returned early for an empty collection.
    var previousNormalizedLongitude = iterator.next().normalizeLongitude().also {
        correctedPoints[0] = it
    }
    var wasCorrected = false
    var nextIndex = 1

    while (iterator.hasNext()) {
        val currentNormalizedLongitude = iterator.next().normalizeLongitude()
        val currentDelta = currentNormalizedLongitude - previousNormalizedLongitude
        //crossing back after a corrected stretch removes the correction
        if (abs(currentDelta) > TOLERANCE) {
            // Example: 170 then -170 is a step of -340, so delta becomes 360 and -170 is stored as
            // 190. Later points keep that delta until the next large step.
            delta = if (previousCorrected) {
                0.0
            } else if (currentDelta < 0.0) {
                360.0
            } else {
                -360.0
            }
        }

        //adjust longitude without caring about if it's outside -360 < x < 360
        correctedPoints[nextIndex++] = currentNormalizedLongitude + delta

        previousNormalizedLongitude = currentNormalizedLongitude
        // Tracks whether a shift is in effect, so the next large step cancels it instead of adding
        // another 360.
        previousCorrected = delta != 0.0
        wasCorrected = wasCorrected || delta != 0.0
    }

    return Pair(wasCorrected, correctedPoints)
}

private fun adjustCorrectedPoints(correctedPoints: DoubleArray) {
    val longitudeAdjustment = getLongitudeAdjustment(correctedPoints)

    if (longitudeAdjustment == 0.0) {
        return
    }

    correctedPoints.forEachIndexed { i, correctedPoint ->
        correctedPoints[i] = correctedPoint + longitudeAdjustment
    }
}


private fun getLongitudeAdjustment(correctedPoints: DoubleArray): Double {
    val max = correctedPoints.max()
    val min = correctedPoints.min()
    // Midpoint of the span: for 170..190 it is 180, which stays; for 170..200 it is 185, so all
    // points move by -360.
    val centered = min + ((max - min) / 2)

    return when {
        centered > 180 -> -360.0
        centered < -180 -> 360.0
        else -> 0.0
    }
}
