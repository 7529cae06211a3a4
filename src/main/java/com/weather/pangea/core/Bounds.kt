/*
 * Axis-aligned rectangle that tests whether it contains a point or overlaps other bounds, using
 * its horizontal and vertical ranges, and that can be split into quarters.
 */
package com.weather.pangea.core

import kotlin.math.max
import kotlin.math.min

data class Bounds(val left: Double, val bottom: Double, val right: Double, val top: Double) {
    /**
     * min and max put each range in order, so bounds given with left greater than right, or bottom
     * above top, still test correctly.
     */
    private val horizontalRange = DoubleRange(min(left, right), max(left, right))
    private val verticalRange = DoubleRange(min(top, bottom), max(top, bottom))

    fun contains(point: Point): Boolean = point.x in horizontalRange && point.y in verticalRange

    fun splitIntoQuads(): List<Bounds> {
        // Example: Bounds(0, 0, 10, 10) has both midpoints at 5, giving quads (0,0,5,5),
        // (5,0,10,5), (0,5,5,10) and (5,5,10,10).
        val middleHorizontal = (left + right) / 2
        val middleVertical = (top + bottom) / 2

        return listOf(
            Bounds(left, bottom, middleHorizontal, middleVertical), // bottom left
            Bounds(middleHorizontal, bottom, right, middleVertical), // bottom right
            Bounds(left, middleVertical, middleHorizontal, top), // top left
            Bounds(middleHorizontal, middleVertical, right, top), // top right
        )
    }

    fun intersects(otherBounds: Bounds): Boolean =
        this.horizontalRange.intersects(otherBounds.horizontalRange) &&
            this.verticalRange.intersects(otherBounds.verticalRange)
}
