package com.weather.pangea.source.interpolation

private const val HALF = 0.5

/**
 * Gives, for a point in a cell, the value of the cell corner nearest to it. [reset] takes the four
 * corners row by row: top-left, top-right, bottom-left, bottom-right.
 */
class NearestNeighborInterpolator : Interpolator {
    private var topLeft = Float.NaN
    private var topRight = Float.NaN
    private var bottomLeft = Float.NaN
    private var bottomRight = Float.NaN

    fun reset(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
    }

    // x runs across the cell from left to right and y from top to bottom, both from 0 to 1; a
    // point halfway goes to the right or bottom corner.
    override fun getValue(x: Double, y: Double): Float = when {
        y < HALF -> if (x < HALF) topLeft else topRight
        else -> if (x < HALF) bottomLeft else bottomRight
    }
}
