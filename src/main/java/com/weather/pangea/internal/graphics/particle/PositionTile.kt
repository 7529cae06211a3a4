package com.weather.pangea.internal.graphics.particle

/**
 * Internal use only.
 *
 * Note:
 * This class is part of the internal implementation for storing the position buffers
 * for each particle tile.
 */
internal class PositionTile(
    encodedTexture: Int,
    numParticles: Int,
    dimension: Int,
    vbo: Int,
    tile: ParticleTile,
) {
    /**
     * encodedTexture and vbo may be swapped for new GL handles, while numParticles, dimension and
     * tile stay fixed.
     */
    internal var encodedTexture: Int = encodedTexture

    internal val numParticles: Int = numParticles

    internal val dimension: Int = dimension

    internal var vbo: Int = vbo

    internal val tile = tile
}
