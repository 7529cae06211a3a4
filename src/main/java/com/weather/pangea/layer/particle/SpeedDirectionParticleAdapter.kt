/*
 * Internal push adapter interface fixed to the speed-and-direction particle source, adding no
 * members.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.SpeedDirectionParticleSource

@InternalPangeaApi
public interface SpeedDirectionParticleAdapter : ParticlePushAdapter<SpeedDirectionParticleSource>
