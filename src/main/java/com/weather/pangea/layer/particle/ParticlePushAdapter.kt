/*
 * Internal marker interface that narrows ParticleAdapter to one particle source type and adds no
 * members.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.ParticleSource

@InternalPangeaApi
public interface ParticlePushAdapter<SourceT : ParticleSource> : ParticleAdapter<SourceT>
