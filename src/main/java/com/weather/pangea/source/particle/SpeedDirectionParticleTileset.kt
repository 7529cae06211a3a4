package com.weather.pangea.source.particle

import com.weather.pangea.source.Tileset

/**
 * A resolved particle tileset based on a [SpeedDirectionParticleSource].
 *
 * @property speedTileset The speed tileset.
 * @property directionTileset The direction tileset.
 * @property styleTileset The style tileset.
 */
data class SpeedDirectionParticleTileset(
    val speedTileset: Tileset,
    val directionTileset: Tileset,
    val styleTileset: Tileset?
)
