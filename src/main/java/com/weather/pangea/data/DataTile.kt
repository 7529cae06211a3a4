/*
 * Immutable tile, addressed by x, y and zoom, that carries an optional time, a data payload, a
 * load state and a tiling scheme. Moving to an ancestor or changing state, data or scheme returns
 * a new tile rather than mutating this one. Parents and ancestors drop the data and come back
 * UNLOADED. Equality and hashing use the base tile plus time and scheme, so tiles that differ only
 * in data or state compare equal.
 */
package com.weather.pangea.data

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.TileState.LOADED
import com.weather.pangea.data.TileState.UNLOADED
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.geography.TileScheme.TMS

class DataTile<DataT>(
    x: Int, y: Int, z: Int, size: Size = Tile.SIZE_256,
    val time: DataTime? = null, val data: DataT? = null, state: TileState = TileState.UNLOADED,
    val scheme: TileScheme = TileScheme.WMTS

) : Tile(x, y, z, size) {

    // A tile that carries data is always loaded
    val state = if (data != null) TileState.LOADED else state

    constructor(x: Int, y: Int, z: Int, options: DataTileOptions<DataT>) : this(
        x, y, z, options.size, options.time, options.data, options.state, options.scheme)

    constructor(x: Int, y: Int, z: Int) : this(x, y, z, Tile.SIZE_256)

    /**
     * Halving x and y with an unsigned shift moves one zoom level up; a tile at zoom 0 has no
     * parent.
     */
    override val parent: DataTile<DataT>? get() = if (z == 0) null else DataTile(
        x ushr 1, y ushr 1, z - 1, size, time, null, UNLOADED, scheme)

    @Deprecated("Replace with findAncestor", ReplaceWith("findAncestor(z)"))
    override fun findParent(z: Int): DataTile<DataT> =
        findAncestor(z)

    override fun findAncestor(z: Int): DataTile<DataT> {
        require(z >= 0) { "z, $z, is negative" }
        require(z < this.z) { "z, $z, must be less than ${this.z}" }
        // Shifting by the zoom difference divides each coordinate by 2^steps, e.g. x=5, y=3, z=3
        // to z=1 gives steps=2, x=1, y=0.
        val steps = this.z - z
        return DataTile(x ushr steps, y ushr steps, this.z - steps, size, time, null, UNLOADED,
            scheme)
    }

    // A tile that is already loaded is returned unchanged
    fun changeState(newState: TileState, newData: DataT? = null): DataTile<DataT> =
        if (state == LOADED) this else DataTile(x, y, z, size, time, newData, newState, scheme)

    /**
     * Always yields a LOADED tile, even when called on one that is already loaded, unlike
     * changeState.
     */
    fun changeData(newData: DataT): DataTile<DataT> =
        DataTile(x, y, z, size, time, newData, LOADED, scheme)

    fun changeScheme(newScheme: TileScheme): DataTile<DataT> =
        if (newScheme == scheme) this else {
            // The row is flipped only when exactly one of the old and new schemes is TMS.
            val newY = if ((scheme == TMS) != (newScheme == TMS)) invertY() else y
            DataTile(x, newY, z, size, time, data, state, newScheme)
        }

    override fun invertedY(): DataTile<DataT> =
        super.invertedY().let {
            // The tile is rebuilt as a DataTile so that time, data, state and scheme survive the
            // inversion.
            DataTile(it.x, it.y, it.z, it.size, time, data, state, scheme)
        }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            !super.equals(other) -> false
            else -> {
                other as DataTile<*>
                when {
                    time != other.time -> false
                    scheme != other.scheme -> false
                    else -> true
                }
            }
        }
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + scheme.hashCode()
        return result
    }

    override fun toString(): String
        = "DataTile(z=$z, x=$x, y=$y, size=$size, time=$time, data=$data, state=$state,"
            .plus(" scheme=$scheme)")
}
