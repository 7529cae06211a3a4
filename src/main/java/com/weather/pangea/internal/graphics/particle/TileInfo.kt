package com.weather.pangea.internal.graphics.particle

/**
 * The particle state of one tile: its position texture from the last update and the updater that
 * moves the particles.
 */
internal class TileInfo(
    internal val tile: ParticleTile,
    internal var updateTexId: Int,
    internal var prevPosTexture: Int,
    internal val particleUpdater: ParticleUpdatePosition,
)
