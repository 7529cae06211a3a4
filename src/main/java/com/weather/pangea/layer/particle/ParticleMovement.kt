/*
 * Sealed base for particle movements, typed by the particle source they read.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.source.particle.ParticleSource

public sealed class ParticleMovement<SourceT : ParticleSource>
