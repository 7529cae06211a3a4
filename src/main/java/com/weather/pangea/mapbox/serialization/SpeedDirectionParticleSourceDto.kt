/*
 * Describes a particle source built from speed, direction and optional style sources, serialized
 * under the name SpeedDirectionParticleSource. toParticleSource turns each nested DTO into a
 * GridSource through the supplied factory and hands them to the options to build the result.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.particle.ParticleSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SpeedDirectionParticleSource")
internal class SpeedDirectionParticleSourceDto(
    @Serializable(LayerSourceSerializer::class)
    private val speedSource: SourceDto,
    @Serializable(LayerSourceSerializer::class)
    private val directionSource: SourceDto,
    private val styleSource: NullForUndefined<@Serializable(LayerSourceSerializer::class) SourceDto> = NullForUndefined(null),
    private val options: SpeedDirectionParticleSourceOptionsDto = SpeedDirectionParticleSourceOptionsDto(),
) : ParticleSourceDto() {
    override fun toParticleSource(
        key: String?,
        sourceFactory: (sourceDto: SourceDto) -> GridSource?,
    ): ParticleSource? {
        // Returns null if any needed source can't be built; an absent style source passes null,
        // but a given one the factory fails on aborts.
        return options.createParticleSource(
            speedSource = sourceFactory(speedSource) ?: return null,
            directionSource = sourceFactory(directionSource) ?: return null,
            styleSource = styleSource.value?.let { sourceFactory(it) ?: return null }
        )
    }
}
