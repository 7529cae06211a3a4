/*
 * Resolves grid coordinates against a center tile plus four edge stripes. In-range points read the
 * center array. When only one axis is out of range, the matching stripe is read. Every negative or
 * too-large value maps to the same stripe, so reaching two samples past an edge reads the same as
 * reaching one past it.
 */
package com.weather.pangea.source.interpolation

class NeighboringTileData(
    internal val center: FloatArray,
    internal val left: DataStripe,
    internal val right: DataStripe,
    internal val top: DataStripe,
    internal val bottom: DataStripe
) {

    internal fun getXY(x: Int, y: Int, dimension: Int): Float {
        return when {
            x < 0 -> when {
                // Diagonal neighbors are not stored, so corners fall back to the center tile's own
                // corner; for example, (-1, -1) reads center[0].
                y < 0 -> center[0]

                y >= dimension -> center[center.size - dimension]

                else -> left[y]
            }

            x >= dimension -> when {
                y < 0 -> center[dimension - 1]

                y >= dimension -> center[center.size - 1]

                else -> right[y]
            }

            else -> when {
                y < 0 -> top[x]

                y >= dimension -> bottom[x]

                else -> center[y * dimension + x]
            }
        }
    }
}
