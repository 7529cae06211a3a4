package com.weather.pangea.core

/**
 * Represents a two dimensional point, in pixels on the screen or in world pixels.
 */
data class Point(
    /** Horizontal coordinate. */
    val x: Double,
    /** Vertical coordinate. */
    val y: Double,
    /** Depth, for points that have one. */
    val z: Double? = null
) {
    /** The squared distance to [other]; (0, 0) and (3, 4) give 25. */
    fun distanceSquared2D(other: Point): Double {
        val deltaX = other.x - x
        val deltaY = other.y - y
        return deltaX * deltaX + deltaY * deltaY
    }
}
