package com.weather.pangea.geography

import kotlin.math.abs

/**
 * Line defined by an ordered sequence of points.
 *
 * If [points] has only one entry, then there is no line, and this
 * object is considered degenerate and is illegal. The line can be
 * considered closed if the first and last points are the same.
 * An instance is immutable, though it holds a reference to a potentially mutable
 * list that is passed into the constructor.
 *
 * @property points a list of GeoPoints that define the line path
 */
data class GeoLine(val points: List<GeoPoint>) : Geometry {
    companion object {
        /**
         * This is a tolerance on the cross product of degree differences, so it is in squared
         * degrees.
         */
        private const val INTERSECT_EPSILON = 1e-12
    }

    init {
        if (points.count() <= 1) {
            throw IllegalArgumentException("A GeoLine must have at least two points")
        }
    }

    override val bounds: GeoBounds by lazy { geoBoundsFromPoints(points, false) }

    /**
     * Returns true if this line path is closed.
     */
    fun isClosed(): Boolean {
        // This compares points by value, so an equal but separate last point still counts as
        // closed.
        return points.first() == points.last()
    }

    /**
     * Determines if the specified point intersects with this line.
     * @param geoPoint the point to check
     * @return true if the point intersects this line.
     */
    override fun contains(geoPoint: GeoPoint): Boolean =
        points
            .asSequence()
            .windowed(size = 2)
            .any {
                val (first, second) = it
                // The area test only shows that the point lies on the infinite line through the
                // segment. The box check keeps it between the endpoints.
                if (!pointInSegmentBounds(geoPoint, first, second)) {
                    false
                } else {
                    // check for zero area if point lies on segment from first to second
                    abs(triangleArea(first, second, geoPoint)) < INTERSECT_EPSILON
                }
            }

    /**
     * Determines if this line intersects the given line.
     * @param geoLine the line to check
     * @return true if the lines intersect, else false.
     */
    fun intersects(geoLine: GeoLine): Boolean =
        points
            .asSequence()
            .windowed(size = 2)
            .any {
                val (startThis, endThis) = it
                geoLine
                        .points
                        .asSequence()
                        .windowed(size = 2)
                        .any {
                            val (startThat, endThat) = it
                            segmentsIntersect(startThis, endThis, startThat, endThat)
                        }
            }

    /**
     * Counts the edges of this line crossed by a horizontal ray starting at
     * [geoPoint] and heading east. Points lying on the ray's latitude are
     * skipped to find the far end of an edge.
     */
    internal fun intersectionCount(geoPoint: GeoPoint): Int {
        val bounds = bounds
        val y = geoPoint.latitude
        val x = geoPoint.longitude
        // Both ends sit 10 degrees beyond the line's bounds, so a segment between them crosses
        // every edge's longitude span.
        val farLeft = GeoPoint(bounds.west - 10, y)
        val farRight = GeoPoint(bounds.east + 10, y)

        var intersectionCount = 0
        points.forEachIndexed { p1vertex, p1 ->
            if (p1.latitude != geoPoint.latitude) {
                // Wrapping to 0 treats the points as a ring, so the last point connects back to
                // the first.
                var p2vertex = if (p1vertex + 1 > points.size - 1) 0 else p1vertex + 1
                var i = 1
                var p2 = points[p2vertex]
                loop@ while (true) {
                    p2 = points[p2vertex]
                    // The loop skips consecutive points on the ray latitude until it reaches one
                    // off it. The value of i records whether the last skipped point was at or east
                    // of the query point (2) or west of it (3).
                    if (p2.latitude == y) {
                        i = if (p2.longitude >= x) {
                            // on edge
                            2
                        } else {
                            3
                        }
                        p2vertex++
                        if (p2vertex > points.size - 1) {
                            p2vertex = 0
                        }
                        // If every other point lies on the ray latitude, the loop stops after one
                        // full lap.
                        if (p2vertex == p1vertex) {
                            break@loop
                        }
                        continue@loop
                    }
                    break@loop
                }

                // With 1, the edge is tested against the eastward ray. With 2, the bridged edge is
                // tested against the full horizontal line, because its on-ray point already lies
                // east. With 3, the on-ray point lies west, so the edge never counts.
                val intersection = when (i) {
                    1 -> segmentsIntersect(p1, p2, geoPoint, farRight)
                    2 -> segmentsIntersect(p1, p2, farLeft, farRight)
                    else -> false
                }

                if (intersection) {
                    intersectionCount++
                }
            }
        }
        return intersectionCount
    }

    /**
     * Returns this line if it is already closed, otherwise a new GeoLine
     * with the first point appended.
     */
    fun closed(): GeoLine {
        if (isClosed()) return this
        return GeoLine(points + points.first())
    }

    /**
     * Returns a new GeoLine with its points adjusted for lines crossing
     * the antimeridian.
     */
    fun adjustedForAntimeridian(): GeoLine = GeoLine(points.adjustForAntimeridian())

    private fun pointInSegmentBounds(geoPoint: GeoPoint, segmentStart: GeoPoint, segmentEnd: GeoPoint): Boolean =
            geoPoint.latitude >= minOf(segmentStart.latitude, segmentEnd.latitude) &&
                    geoPoint.latitude <= maxOf(segmentStart.latitude, segmentEnd.latitude) &&
                    geoPoint.longitude >= minOf(segmentStart.longitude, segmentEnd.longitude) &&
                    geoPoint.longitude <= maxOf(segmentStart.longitude, segmentEnd.longitude)

    /**
     * Segments intersect only when each one's endpoints straddle, or touch, the line through the
     * other.
     */
    private fun segmentsIntersect(start1: GeoPoint, end1: GeoPoint, start2: GeoPoint, end2: GeoPoint): Boolean =
            segmentsIntersectOneDirection(start1, end1, start2, end2) &&
                    segmentsIntersectOneDirection(start2, end2, start1, end1)

    private fun segmentsIntersectOneDirection(start1: GeoPoint, end1: GeoPoint, start2: GeoPoint, end2: GeoPoint): Boolean {
        // find relative positions using the triangle area calculation
        val area1Point1 = triangleArea(start1, start2, end2)
        val area1Point2 = triangleArea(end1, start2, end2)
        val start1Intersects = abs(area1Point1) < INTERSECT_EPSILON
        val end1Intersects = abs(area1Point2) < INTERSECT_EPSILON
        // Both ends are collinear with the other segment, so the segments overlap only if their
        // boxes hold each other's endpoints.
        if (start1Intersects && end1Intersects) {
            // line1 lies on line2: look for overlapping not just intersecting
            val start2OnLine1 = pointInSegmentBounds(start2, start1, end1)
            val startPrimeIntersect = pointInSegmentBounds(start1, start2, end2)
            val endPrimeIntersect = pointInSegmentBounds(end1, start2, end2)
            return startPrimeIntersect || endPrimeIntersect || start2OnLine1
        }
        // else, check that line1 doesn't lie entirely to one side of line2
        return when {
            start1Intersects -> pointInSegmentBounds(start1, start2, end2)
            end1Intersects -> pointInSegmentBounds(end1, start2, end2)
            // When both areas have the same sign, segment 1 lies wholly on one side of segment 2.
            area1Point1 < 0 == area1Point2 < 0 -> false
            else -> true
        }
    }

    /**
     * Compute multiple of the triangular area defined by three points
     * If the area is zero, the three points are collinear
     * If the area is positive, then p1, p2, p3 are counter clockwise, if negative clockwise
     */
    private fun triangleArea(point1: GeoPoint, point2: GeoPoint, point3: GeoPoint): Double {
        // This is a planar cross product with longitude as x, with no antimeridian wrap. It gives
        // twice the area: (0,0), (1,0), (0,1) gives 1.
        return (point2.longitude - point1.longitude) * (point3.latitude - point1.latitude) -
                (point3.longitude - point1.longitude) * (point2.latitude - point1.latitude)
    }
}

/**
 * Creates a geographical line from list of points
 *
 * @param points a list of GeoPoints that define the line path
 */
fun geoLineOf(vararg points: GeoPoint) = GeoLine(points.toList())
