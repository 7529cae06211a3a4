/*
 * Sealed serializable base whose subclasses build a ParticleSource, resolving nested SourceDto
 * values through the supplied factory, possibly yielding null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.particle.ParticleSource
import kotlinx.serialization.Serializable

@Serializable
sealed class ParticleSourceDto {
    internal abstract fun toParticleSource(key: String?, sourceFactory: (SourceDto) -> GridSource?): ParticleSource?
}
