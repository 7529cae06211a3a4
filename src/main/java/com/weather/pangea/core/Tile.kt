package com.weather.pangea.core

/**
 * A tile of a tiled map: column [x], row [y] at zoom level [z], drawn with the pixel [size].
 */
open class Tile(
    val x: Int,
    val y: Int,
    val z: Int,
    val size: Size = SIZE_256
) {
    /** The tile one zoom level up that covers this one; zoom 0 has none. */
    open val parent: Tile? get() = if (z == 0) null else Tile(x ushr 1, y ushr 1, z - 1, size)

    @Deprecated("Replace with findAncestor", ReplaceWith("findAncestor(z)"))
    open fun findParent(z: Int): Tile = findAncestor(z)

    /** The tile at the lower zoom level [z] that covers this one. */
    open fun findAncestor(z: Int): Tile {
        require(z >= 0) { "z, $z, is negative" }
        require(z < this.z) { "z, $z, must be less than ${this.z}" }
        val steps = this.z - z
        return Tile(x ushr steps, y ushr steps, z, size)
    }

    /** The row of this tile counted from the other edge (between the TMS and WMTS row orders). */
    fun invertY(): Int = (1 shl z) - 1 - y

    /** This tile with its row counted from the other edge. */
    open fun invertedY(): Tile = Tile(x, invertY(), z, size)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tile) return false
        return x == other.x && y == other.y && z == other.z && size == other.size
    }

    override fun hashCode(): Int {
        var result = x
        result = 31 * result + y
        result = 31 * result + z
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String = "Tile(z=$z, x=$x, y=$y, size=$size)"

    companion object {
        /** The common 256 by 256 pixel tile. */
        @JvmField
        val SIZE_256 = Size(256.0, 256.0)

        /** The 512 by 512 pixel tile. */
        @JvmField
        val SIZE_512 = Size(512.0, 512.0)
    }
}
