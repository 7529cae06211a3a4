package com.weather.pangea.source

import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.TileScheme

/**
 * A [center] tile with those of its four neighbors that are needed; a null neighbor is not needed
 * or does not exist.
 */
data class NeighboringTiles<DataT : Any>(
    val center: DataTile<DataT>,
    val left: DataTile<DataT>?,
    val right: DataTile<DataT>?,
    val top: DataTile<DataT>?,
    val bottom: DataTile<DataT>?
) {
    /** The center tile followed by the needed neighbors. */
    val tiles: List<DataTile<DataT>>
        get() = listOfNotNull(center, left, right, top, bottom)
}

/** The tile west of this one, wrapping around the antimeridian. */
fun <DataT : Any> DataTile<DataT>.getLeftTile(): DataTile<DataT> =
    moveTo(Math.floorMod(x - 1, 1 shl z), y)

/** The tile east of this one, wrapping around the antimeridian. */
fun <DataT : Any> DataTile<DataT>.getRightTile(): DataTile<DataT> =
    moveTo(Math.floorMod(x + 1, 1 shl z), y)

/** The tile north of this one; null at the northern edge of the world. */
fun <DataT : Any> DataTile<DataT>.getTopTile(): DataTile<DataT>? =
    moveVertically(if (scheme == TileScheme.TMS) 1 else -1)

/** The tile south of this one; null at the southern edge of the world. */
fun <DataT : Any> DataTile<DataT>.getBottomTile(): DataTile<DataT>? =
    moveVertically(if (scheme == TileScheme.TMS) -1 else 1)

private fun <DataT : Any> DataTile<DataT>.moveVertically(step: Int): DataTile<DataT>? {
    val newY = y + step
    return if (newY < 0 || newY >= 1 shl z) null else moveTo(x, newY)
}

// The neighbor keeps size, time and scheme, but not data or state.
private fun <DataT : Any> DataTile<DataT>.moveTo(newX: Int, newY: Int): DataTile<DataT> =
    DataTile(newX, newY, z, size, time, null, com.weather.pangea.data.TileState.UNLOADED, scheme)
