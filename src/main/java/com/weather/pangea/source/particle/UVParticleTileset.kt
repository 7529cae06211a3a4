package com.weather.pangea.source.particle

import com.weather.pangea.source.Tileset

/**
 * The tiles set of a [UVParticleSource] for a single time.
 */
public data class UVParticleTileset(val uTileset: Tileset, val vTileset: Tileset, val styleTileset: Tileset?)
