package com.weather.pangea.geography

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.contains
import com.weather.pangea.core.intersectionDouble
import com.weather.pangea.core.intersects
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Two-dimensional rectangular bounding box defined by the [west] and [east] longitude dimensions and
 * the [south] and [north] latitude dimensions.
 */
data class GeoBounds(val west: Double, val south: Double, val east: Double, val north: Double) :
        Geometry {

    /**
     * Crossing the antimeridian is written with east beyond 180, as normalized() produces (for
     * example 170..190), because 170..-170 fails the west > east check.
     */
    init {
        if (!GeoPoint.LATITUDE_RANGE.contains(north)) {
            throw IllegalArgumentException(
                    "Invalid north, $north, value must be within [-90.0, 90.0]"
            )
        }
        if (!GeoPoint.LATITUDE_RANGE.contains(south)) {
            throw IllegalArgumentException(
                    "Invalid south, $south, value must be within [-90.0, 90.0]"
            )
        }
        if (!GeoPoint.VALID_LONGITUDE_RANGE.contains(west)) {
            throw IllegalArgumentException(
                    "Invalid west, $west, value must be within " +
                            "[${GeoPoint.VALID_LONGITUDE_RANGE.start}, ${GeoPoint.VALID_LONGITUDE_RANGE.endInclusive}]"
            )
        }
        if (!GeoPoint.VALID_LONGITUDE_RANGE.contains(east)) {
            throw IllegalArgumentException(
                    "Invalid east, $east, value must be within " +
                            "[${GeoPoint.VALID_LONGITUDE_RANGE.start}, ${GeoPoint.VALID_LONGITUDE_RANGE.endInclusive}]"
            )
        }

        // Equal edges are accepted, so a single point or a zero-width line is a valid bounds.
        if (south > north) {
            throw IllegalArgumentException(
                    "North, $north, must be greater than or equal to south, $south."
            )
        }
        if (west > east) {
            throw IllegalArgumentException(
                    "East, $east, must be greater than or equal to west, $west."
            )
        }
    }

    /**
     * This is a plain average of the raw edges, so a crossing box such as 160..220 has its center
     * at 190, outside the normalized range.
     */
    val center
        get() = GeoPoint((east + west) / 2.0, (north + south) / 2.0)

    val northEast
        get() = GeoPoint(east, north)

    val northWest
        get() = GeoPoint(west, north)

    val southEast
        get() = GeoPoint(east, south)

    val southWest
        get() = GeoPoint(west, south)

    /**
     * Whether this bounds crosses the antimeridian (longitude) meaning the east edge is positioned
     * west of the west side, or the bounds is wider than a full circle.
     */
    val isCrossingAntimeridian
        get() = east - west > 360 || GeoPoint.normalizeLongitude(east) < GeoPoint.normalizeLongitude(west)

    /**
     * A box exactly 360° wide, such as WORLD, counts as a full circle, while
     * isCrossingAntimeridian needs more than 360° or a wrap after normalizing.
     */
    val isFullCircle
        get() = (east - west) >= 360

    // Geometry
    override val bounds: GeoBounds
        get() = this

    /**
     * The operator form never normalizes, so `point in bounds` compares raw longitudes.
     */
    override operator fun contains(geoPoint: GeoPoint) = contains(geoPoint, false)

    /**
     * Whether the given point lies inside these bounds. By default the basic calculations will be
     * done without considering anti-meridian crossing (controlled by the [normalize] argument)
     * instead the calculations will be done based on the extreme boundary points.
     *
     * @param point point to check
     * @param normalize whether the longitude values should be normalized to the -180 to 180 range.
     *  The points with longitudes outside this range are normalized to be within it and then
     *  the calculations continue.
     */
    fun contains(point: GeoPoint, normalize: Boolean): Boolean {
        // First, check if latitude is within range
        if (point.latitude !in south..north) return false

        // Without normalizing, a point at -175 is outside 170..190. With normalizing, it falls in
        // the [-180, -170] piece.
        val uwPoint = if (normalize) point.normalizeLongitude() else point.longitude
        // For anti-meridian crossing we split it into two separate ranges, otherwise we only use one
        // range based on the boundary control dimensions.
        val longitudeRanges = if (normalize) {
            calculateNormalizedLongitudeRanges()
        } else {
            listOf(DoubleRange(west, east))
        }
        return longitudeRanges.any { it.contains(uwPoint) }
    }

    /** Whether the given [bounds] lies fully inside these bounds, without normalizing longitudes. */
    fun contains(bounds: GeoBounds) = contains(bounds, false)

    /**
     * Whether the given [bounds] lies fully inside these bounds. Edges touching are considered
     * inside. By default the basic calculations will be done without considering anti-meridian
     * crossing (controlled by the [normalize] argument) instead the calculations will be done based
     * on the extreme boundary points.
     *
     * @param bounds bounds to check for insides
     * @param normalize whether the longitude values should be normalized to the -180 to 180 range.
     *  The points with longitudes outside this range are normalized to be within it and then
     *  the calculations continue.
     */
    fun contains(bounds: GeoBounds, normalize: Boolean): Boolean {
        // If other region extends outside on the north/south than this region, it is not fully
        // inside this region
        if (north < bounds.north || south > bounds.south) return false

        // Handle rest of the cases dependent on the anti-meridian interpretation of the range
        if (!normalize) {
            // Raw edges are compared directly, so 170..190 does not contain -175..-172 unless
            // normalize is true.
            return west <= bounds.west && east >= bounds.east
        }

        // Compare the normalized longitude ranges of both bounds
        val thisRanges: List<DoubleRange> = calculateNormalizedLongitudeRanges()
        // Every piece of the other bounds must fit inside a single piece of this one. A piece
        // spanning two of this bounds' pieces does not count.
        val otherRanges: List<DoubleRange> = bounds.calculateNormalizedLongitudeRanges()
        // Check that all the other ranges are inside at least one of the ranges of this region
        return otherRanges.all { otherRange ->
            thisRanges.any { thisRange ->
                thisRange.contains(otherRange)
            }
        }
    }

    /**
     * Calculates the normalized longitude ranges of these bounds. When the normalized east edge is
     * west of the normalized west edge the range is split into two, the first starting from -180°
     * and the second ending at 180°. If the normalized west is exactly -180° or the normalized east
     * is exactly 180°, a single-point range at the opposite limit is added as well. Full circles
     * result in the full [GeoPoint.LONGITUDE_RANGE] range.
     */
    private fun calculateNormalizedLongitudeRanges(): List<DoubleRange> =
            when {
                // Full circles are answered directly because normalizing their edges loses the
                // width; for example 0..360 would normalize to two equal edges.
                isFullCircle -> listOf(GeoPoint.LONGITUDE_RANGE)
                else -> {
                    val nw = GeoPoint.normalizeLongitude(west)
                    val ne = GeoPoint.normalizeLongitude(east)
                    if (ne < nw) {
                        // For example 170..190 normalizes to 170 and -170, which gives [-180,
                        // -170] and [170, 180].
                        listOf(DoubleRange(-180.0, ne), DoubleRange(nw, 180.0))
                    } else {
                        mutableListOf(DoubleRange(nw, ne)).apply {
                            // -180 and 180 are the same meridian, so an edge on one limit must
                            // also match points and ranges written with the other.
                            if (nw == -180.0) {
                                add(DoubleRange(180.0, 180.0))
                            }
                            if (ne == 180.0) {
                                add(DoubleRange(-180.0, -180.0))
                            }
                        }
                    }
                }
            }

    /** Expands the [GeoBounds] to contain at least given [point]. */
    fun expand(point: GeoPoint): GeoBounds =
            when {
                // This check does not normalize. A point already inside returns this same
                // instance.
                point in this -> this
                else -> {
                    val northPositive = max(north, point.latitude)
                    val southNegative = min(south, point.latitude)
                    val eastPositive = max(east, point.longitude)
                    // Edges only grow, so west <= east still holds. The point's longitude is not
                    // normalized, and a value that fails the constructor's range checks throws.
                    val westNegative = min(west, point.longitude)
                    // The point is outside the bounds, so each edge is grown as needed to include it
                    GeoBounds(
                            west = westNegative,
                            south = southNegative,
                            east = eastPositive,
                            north = northPositive
                    )
                }
            }

    /** Returns the intersection of this [GeoBounds] and the given [GeoBounds]. */
    fun intersection(bounds: GeoBounds): List<GeoBounds> = intersection(bounds, false)

    /**
     * Returns the intersection of this [GeoBounds] and the given [GeoBounds]. By default the basic
     * calculations will be done without considering the anti-meridian crossing unless [normalize]
     * is true. Two pieces touching the anti-meridian from both sides are merged into a single
     * bounds.
     *
     * It is possible for two bounds not on the same longitude to produce more than one intersection
     * so in that case a list of the produced bounds is returned.
     */
    fun intersection(bounds: GeoBounds, normalize: Boolean): List<GeoBounds> {
        // Get the intersection of the latitudes
        val latitudeIntersection =
                DoubleRange(south, north).intersectionDouble(DoubleRange(bounds.south, bounds.north))
                        ?: return listOf()

        // Calculate longitude ranges
        val (leftLongitudeRanges, rightLongitudeRanges) =
                calculateLongitudeRanges(bounds, normalize)

        // Calculate intersections to all possible simple rectangular bounds
        val intersectingBounds: List<GeoBounds> =
                leftLongitudeRanges.flatMap { leftLongitudeRange ->
                    rightLongitudeRanges
                            // Get all possible intersections of the longitude intervals
                            .mapNotNull { rightLongitudeRange ->
                                leftLongitudeRange.intersectionDouble(rightLongitudeRange)
                            }
                            // Convert the longitude ranges and latitude interval to GeoBounds
                            .map { longitudeRange ->
                                GeoBounds(
                                        longitudeRange.start,
                                        latitudeIntersection.start,
                                        longitudeRange.endInclusive,
                                        latitudeIntersection.endInclusive
                                )
                            }
                }

        // Exactly two results may be a single bounds split at the anti-meridian
        if (intersectingBounds.size == 2) {
            // Pieces come out in this bounds' range order, so which piece is first depends on the
            // call order. Without normalize each side has one range, so at most one piece exists
            // and no merge happens.
            val bounds1 = intersectingBounds.first()
            val bounds2 = intersectingBounds.last()
            // Merge only when the pieces touch the anti-meridian on both sides
            if (abs(bounds1.west) == 180.0 && abs(bounds2.east) == 180.0) {
                // Both pieces share latitudeIntersection, so bounds1's south and north also hold
                // for the merged box.
                val normalizedRange = calculateNormalizedMergingRange(bounds1, bounds2)
                return listOf(
                        GeoBounds(
                                west = normalizedRange.start,
                                south = bounds1.south,
                                east = normalizedRange.endInclusive,
                                north = bounds1.north
                        )
                )
            }
        }

        return intersectingBounds
    }

    /** Whether for given [bounds] has any positive intersection. */
    fun intersects(bounds: GeoBounds) = intersects(bounds, false)

    /**
     * Whether for given [bounds] has any positive intersection. By default the basic calculations
     * will be done without considering anti-meridian crossing (controlled by the [normalize]
     * argument) instead the calculations will be done based on the extreme boundary points.
     *
     * @param bounds bounds to check for intersection
     * @param normalize whether the longitude values should be normalized to the -180 to 180 range.
     *  The points with longitudes outside this range are normalized to be within it and then
     *  the calculations continue.
     */
    fun intersects(bounds: GeoBounds, normalize: Boolean): Boolean {
        // Without any latitude overlap there is no intersection
        if (north < bounds.south || south > bounds.north) return false

        // Calculate longitude ranges
        val (leftLongitudeRanges, rightLongitudeRanges) =
                calculateLongitudeRanges(bounds, normalize)

        // We only need to know if we intersect
        return leftLongitudeRanges.any { leftLongitudeRange ->
            rightLongitudeRanges.any { rightLongitudeRange ->
                leftLongitudeRange.intersects(rightLongitudeRange)
            }
        }
    }

    /** Returns a bounds version with normalized longitudes. */
    fun normalized(): GeoBounds =
        when {
            // Any width of 360° or more collapses to exactly -180..180.
            isFullCircle -> copy(west = -180.0, east = 180.0)
            else -> {
                var east = GeoPoint.normalizeLongitude(this.east)
                var west = GeoPoint.normalizeLongitude(this.west)
                // If crossing the antimeridian, shift one of the edges by a full circle
                if (east < west) {
                    // The edge that stays in range is the one with the longer part on its side of
                    // the antimeridian, and a tie shifts east. For example 170..-170 becomes
                    // 170..190, and 170..-100 becomes -190..-100.
                    if (180.0 - west >= east - (-180.0)) {
                        east += 360.0
                    } else {
                        west -= 360.0
                    }
                }
                when (this.east) {
                    // An unchanged east edge keeps this instance
                    east -> this
                    else -> this.copy(west = west, east = east)
                }
            }
        }

    private fun calculateLongitudeRanges(
            bounds: GeoBounds,
            normalize: Boolean
    ): Pair<List<DoubleRange>, List<DoubleRange>> =
            when {
                // When normalized this calculates the left and right ranges that will be used
                // to produce all possible intersections
                normalize -> {
                    // Each side can produce up to three ranges when edges sit on ±180, so
                    // intersection can yield several pieces.
                    val leftLongitudeRanges: List<DoubleRange> = calculateNormalizedLongitudeRanges()
                    val rightLongitudeRanges: List<DoubleRange> = bounds.calculateNormalizedLongitudeRanges()
                    leftLongitudeRanges to rightLongitudeRanges
                }
                // Otherwise we just use the simple start and end longitude values
                else ->
                    listOf(DoubleRange(west, east)) to listOf(DoubleRange(bounds.west, bounds.east))
            }

    /**
     * The edge sums rebuild a continuous range around ±180. For example, pieces [-180, -170] and
     * [170, 180] give sums -10 and 10. The candidates are then [-190, -170] and [170, 190], and
     * equal in-range lengths keep the first.
     */
    private fun calculateNormalizedMergingRange(
            first: GeoBounds,
            second: GeoBounds
    ): DoubleRange {
        // Pick the candidate range with the larger part inside the valid longitude range
        val firstRange =
                DoubleRange(
                        start = -180.0 + (first.west + second.west),
                        endInclusive = -180.0 + (first.east + second.east)
                )
        val secondRange =
                DoubleRange(
                        start = 180.0 + (first.west + second.west),
                        endInclusive = 180.0 + (first.east + second.east)
                )
        // The !! assumes both candidates overlap GeoPoint.LONGITUDE_RANGE. Otherwise a
        // NullPointerException is thrown.
        val firstRangeWithinBounds = firstRange.intersectionDouble(GeoPoint.LONGITUDE_RANGE)!!
        val secondRangeWithinBounds =
                secondRange.intersectionDouble(GeoPoint.LONGITUDE_RANGE)!!
        val rangeInBounds =
                when {
                    firstRangeWithinBounds.endInclusive - firstRangeWithinBounds.start >=
                            secondRangeWithinBounds.endInclusive - secondRangeWithinBounds.start
                    -> firstRange
                    else -> secondRange
                }
        return rangeInBounds
    }

    /**
     * WORLD is exactly 360° wide, so isFullCircle is true for it.
     */
    companion object {
        /**
         * Whole world bounding box.
         */
        val WORLD = GeoBounds(-180.0, -90.0, 180.0, 90.0)
    }
}
