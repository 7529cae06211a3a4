/*
 * Base class that fills childData, a row-major dimension×dimension grid, one parent cell at a
 * time. Callers use calculateRequiredTiles to learn which neighbor tiles to load, then call
 * interpolateArea for each parent cell. interpolateArea asks the subclass for a configured
 * Interpolator and samples it on a (step+1)×(step+1) lattice of fractions between 0 and 1.
 * childData is reused across calls, and each call overwrites only the cells it reaches.
 */
package com.weather.pangea.source.interpolation

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.NeighboringTiles

abstract class DataAreaInterpolator(
    val dimension: Int,
    val baseTile: DataTile<FloatArray>,
    @Suppress("MemberVisibilityCanBePrivate")
    val step: Int
) {
    /**
     * Fraction of a parent cell between adjacent child samples; step 4 gives 0.25.
     */
    private val parentStep = 1 / step.toDouble()

    val childData = FloatArray(dimension * dimension)

    internal fun interpolateArea(
        parentX: Int,
        parentY: Int,
        childX: Int,
        childY: Int,
        parentData: NeighboringTileData
    ) {
        val interpolator = configureInterpolator(parentX, parentY, parentData)
        var xOffset = 0
        var parentXInt = 0.0
        // Both loops include step itself, so child cells on a shared edge are written by both
        // adjacent parent cells. For example, step 2 samples fractions 0, 0.5 and 1. The clamps
        // keep the summed fractions within the 0..1 range that getValue expects.
        while (xOffset <= step) {
            var yOffset = 0
            var parentYInt = 0.0
            while (yOffset <= step) {
                setChild(childX + xOffset, childY + yOffset, interpolator.getValue(parentXInt, parentYInt))
                yOffset += 1
                parentYInt += parentStep
                if (parentYInt > 1) {
                    parentYInt = 1.0
                }
            }
            xOffset += 1
            parentXInt += parentStep
            if (parentXInt > 1) {
                parentXInt = 1.0
            }
        }
    }

    /**
     * Writes that fall outside the grid are dropped without error, so child origins near the edge
     * are tolerated.
     */
    private fun setChild(x: Int, y: Int, value: Float) {
        if (x in 0..<dimension && y in 0..<dimension) {
            childData[y * dimension + x] = value
        }
    }

    /**
     * start and end are the min and max points of the (child) data area requested
     */
    internal abstract fun calculateRequiredTiles(
        xStart: Int, yStart: Int, xEnd: Int, yEnd: Int
    ): NeighboringTiles<FloatArray>

    internal abstract fun configureInterpolator(
        parentX: Int, parentY: Int, parentData: NeighboringTileData
    ): Interpolator
}
