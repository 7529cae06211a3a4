/*
 * Fills child samples for one parent cell from the 4x4 block of parent samples around it, using
 * the shared BicubicInterpolator. calculateRequiredTiles decides which adjacent tiles must be
 * loaded for a child area. configureInterpolator then reads sixteen samples through
 * NeighboringTileData.getXY and resets the interpolator with them. The same interpolator instance
 * is returned for every cell, so it only holds the samples of the cell configured last. dimension
 * is taken from the tile width, so tiles are treated as square.
 */
package com.weather.pangea.source.interpolation

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.NeighboringTiles
import com.weather.pangea.source.getBottomTile
import com.weather.pangea.source.getLeftTile
import com.weather.pangea.source.getRightTile
import com.weather.pangea.source.getTopTile

class BicubicAreaInterpolator(
    baseTile: DataTile<FloatArray>,
    step: Int,
    private val interpolator: BicubicInterpolator
) : DataAreaInterpolator(baseTile.size.width.toInt(), baseTile, step) {

    @Suppress("DuplicatedCode")
    override fun calculateRequiredTiles(
        xStart: Int, yStart: Int, xEnd: Int, yEnd: Int
    ): NeighboringTiles<FloatArray> {
        // The 4x4 block reaches one sample before the cell and two after it. A neighbor is fetched
        // only when that reach leaves the tile. For example, with dimension 256 and yEnd 254, 254
        // + 2 = 256 >= 256, so the bottom tile is fetched; with yEnd 253 it is not.
        val top = if (yStart - 1 < 0) {
            baseTile.getTopTile()
        } else null

        val bottom = if (yEnd + 2 >= dimension) {
            baseTile.getBottomTile()
        } else null

        val left = if (xStart - 1 < 0) {
            baseTile.getLeftTile()
        } else null

        val right = if (xEnd + 2 >= dimension) {
            baseTile.getRightTile()
        } else null

        return NeighboringTiles(baseTile, left, right, top, bottom)
    }

    override fun configureInterpolator(
        parentX: Int, parentY: Int, parentData: NeighboringTileData
    ): Interpolator = interpolator.apply {
        // Arguments go row by row from parentY-1 to parentY+2, each row running left to right from
        // parentX-1 to parentX+2. The cell's own top-left sample (parentX, parentY) is therefore
        // the sixth argument.
        reset(
            parentData.getXY(parentX - 1, parentY - 1, dimension), parentData.getXY(parentX, parentY - 1, dimension), parentData.getXY(parentX + 1, parentY - 1, dimension), parentData.getXY(parentX + 2, parentY - 1, dimension),

            parentData.getXY(parentX - 1, parentY, dimension), parentData.getXY(parentX, parentY, dimension), parentData.getXY(parentX + 1, parentY, dimension), parentData.getXY(parentX + 2, parentY, dimension),

            parentData.getXY(parentX - 1, parentY + 1, dimension), parentData.getXY(parentX, parentY + 1, dimension), parentData.getXY(parentX + 1, parentY + 1, dimension), parentData.getXY(parentX + 2, parentY + 1, dimension),

            parentData.getXY(parentX - 1, parentY + 2, dimension), parentData.getXY(parentX, parentY + 2, dimension), parentData.getXY(parentX + 1, parentY + 2, dimension), parentData.getXY(parentX + 2, parentY + 2, dimension)
        )
    }
}
