/*
 * Internal tiled pull adapter fixed to u/v particle sources and tilesets, with no members beyond
 * the parent contract.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.UVParticleSource
import com.weather.pangea.source.particle.UVParticleTileset

@InternalPangeaApi
public interface UVParticleTiledPullAdapter :
    ParticleTiledPullAdapter<UVParticleSource, UVParticleTileset>,
    Activatable
