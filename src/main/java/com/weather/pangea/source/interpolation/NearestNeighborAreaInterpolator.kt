/*
 * Configures a NearestNeighborInterpolator with the four corners of a parent cell, from (x, y) to
 * (x+1, y+1). The stencil only reaches forward, so left and top tiles are never requested. Right
 * or bottom tiles are requested only when the end index plus one reaches the tile edge. A single
 * interpolator instance is reset for each cell.
 */
package com.weather.pangea.source.interpolation

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.NeighboringTiles
import com.weather.pangea.source.getBottomTile
import com.weather.pangea.source.getRightTile

class NearestNeighborAreaInterpolator(
    baseTile: DataTile<FloatArray>,
    step: Int
) : DataAreaInterpolator(baseTile.size.width.toInt(), baseTile, step) {

    private val interpolator: NearestNeighborInterpolator = NearestNeighborInterpolator()

    @Suppress("DuplicatedCode")
    override fun calculateRequiredTiles(
        xStart: Int, yStart: Int, xEnd: Int, yEnd: Int
    ): NeighboringTiles<FloatArray> {
        val top: DataTile<FloatArray>? = null

        // With dimension 256, yEnd 255 gives 256 >= 256, so the bottom tile is needed; yEnd 254
        // gives 255, so it is not.
        val bottom = if (yEnd + 1 >= dimension) {
            baseTile.getBottomTile()
        } else null

        val left: DataTile<FloatArray>? = null

        val right = if (xEnd + 1 >= dimension) {
            baseTile.getRightTile()
        } else null

        return NeighboringTiles(baseTile, left, right, top, bottom)
    }

    override fun configureInterpolator(
        parentX: Int, parentY: Int, parentData: NeighboringTileData
    ): Interpolator = interpolator.apply {
        // Argument order is top-left, top-right, bottom-left, bottom-right.
        reset(
            parentData.getXY(parentX, parentY, dimension), parentData.getXY(parentX + 1, parentY, dimension),

            parentData.getXY(parentX, parentY + 1, dimension), parentData.getXY(parentX + 1, parentY + 1, dimension)
        )
    }
}
