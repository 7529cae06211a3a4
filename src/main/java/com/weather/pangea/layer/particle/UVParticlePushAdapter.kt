/*
 * Internal push adapter interface fixed to the u/v particle source.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.UVParticleSource

@InternalPangeaApi
public interface UVParticlePushAdapter : ParticlePushAdapter<UVParticleSource>
