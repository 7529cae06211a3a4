/*
 * Internal tiled pull adapter fixed to speed-and-direction particle sources and their tilesets,
 * adding no members beyond the parent contract.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.SpeedDirectionParticleTileset

@InternalPangeaApi
public interface SpeedDirectionTiledParticlePullAdapter :
    ParticleTiledPullAdapter<SpeedDirectionParticleSource, SpeedDirectionParticleTileset>,
    Activatable
