package com.weather.pangea.geography

import com.weather.pangea.core.DoubleRange

/**
 * Declutters a geographical area based on a zoom level. At a given zoom
 * level, the [steps] can be used to determine a minimum distance between two
 * markers laid out on a map, any two markers closer than this distance will
 * clutter up the map, so should be decluttered (i.e. one marker should be
 * removed)
 *
 * @param steps At a given zoom level, the original set of items are reduced to
 * a set whose items are spread by at least the declutter distance. If the
 * given zoom level falls between two steps, the distance of the lower step is
 * used, or a linear interpolation between both steps if enabled
 * @param interpolationEnabled Enable/Disable linear interpolation in the case
 * the zoom level falls between two steps.
 */
class GeoDeclutterer(
        steps: List<GeoDeclutterStep>,
        val interpolationEnabled: Boolean
) : Declutterer {
    /**
     * Sorting lets the binary search work, and it lets first and last give the zoom range.
     */
    val steps = steps.sortedBy { it.zoomLevel }
    private val zoomRange: DoubleRange

    init {
        if (steps.isEmpty()) {
            throw IllegalArgumentException("Cannot declutter with empty steps")
        }
        for (i in this.steps.indices) {
            val step = this.steps[i]
            // After sorting, duplicates sit side by side. A repeated zoom would make the
            // interpolation divide by zero.
            if (i > 0 && step.zoomLevel == this.steps[i - 1].zoomLevel) {
                throw IllegalArgumentException("${step.zoomLevel} is in the list of steps multiple times")
            }
        }
        zoomRange = DoubleRange(this.steps.first().zoomLevel, this.steps.last().zoomLevel)
    }

    override fun <TypeT> declutter(
            items: List<TypeT>,
            zoomLevel: Double,
            transform: (TypeT) -> GeoBounds
    ): List<TypeT> {
        val fullDeclutterDistance = calculateDeclutterDistance(zoomLevel)
                ?: return items  // No decluttering at this zoom level
        // Each item gets a circle of half the distance. Two circles stay apart only while their
        // centres are more than the full distance apart.
        val declutterDistance = fullDeclutterDistance / 2.0  // "Half declutter distance" used along each dim
        val tree = GeoQuadTree<Geometry>()
        val declutteredItems = ArrayList<TypeT>()
        // Earlier items win. An item is kept only if its circle fits beside those already kept.
        for (i in items) {
            val bounds = transform(i)
            val p = GeoCircle(bounds.center, declutterDistance)
            if (tree.addNoCollision(p)) {
                declutteredItems.add(i)
            }
        }
        return declutteredItems
    }

    private fun calculateDeclutterDistance(zoomLevel: Double): Distance? {
        // Outside the first to last step zoom, no distance applies and the items are returned
        // unchanged.
        if (!zoomRange.contains(zoomLevel)) {
            return null
        }
        val declutterIndex: Int = steps.binarySearchBy(zoomLevel) { it.zoomLevel }
        if (declutterIndex >= 0) {
            return steps[declutterIndex].distance
        }
        // a missing key yields -(insertion point) - 1
        val upperBodyIndex = -declutterIndex - 1
        // The zoom is in range and not an exact match, so the insertion point is at least 1 and
        // this index is never negative. Steps at 2, 4 and 6 with zoom 5 give -3, so upper is 2 and
        // lower is 1.
        val lowerBoundIndex = -declutterIndex - 2
        val lowerBound = steps[lowerBoundIndex]
        val lowerBoundDistance = lowerBound.distance
        if (!interpolationEnabled) {
            return lowerBoundDistance
        }
        val upperBound = steps[upperBodyIndex]
        val upperBoundDistance = upperBound.distance
        // This is the share of the span still left to the upper step. With lower 4 at 100 m, upper
        // 6 at 50 m and zoom 5, the share is 0.5 and the result is 50 - (-50 × 0.5) = 75 m.
        val distanceChangePerZoom = (upperBound.zoomLevel - zoomLevel) /
                (upperBound.zoomLevel - lowerBound.zoomLevel)
        val interpolatedDistanceChange =
                (upperBoundDistance.meters - lowerBoundDistance.meters) * distanceChangePerZoom
        return (upperBoundDistance.meters - interpolatedDistanceChange).toMeters()
    }
}
