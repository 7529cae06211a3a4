/*
 * Particle source description whose conversion always returns null, without ever calling the
 * source factory.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.grid.GridSource
import kotlinx.serialization.Serializable

@Serializable
internal data object UnknownParticleSource : ParticleSourceDto() {
    override fun toParticleSource(key: String?, sourceFactory: (SourceDto) -> GridSource?) = null
}
