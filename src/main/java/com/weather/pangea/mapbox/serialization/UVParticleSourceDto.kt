/*
 * Describes a particle source built from separate u and v grid sources plus an optional style
 * source. Each of these is converted through the factory that the caller supplies.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.particle.ParticleSource
import com.weather.pangea.source.particle.UVParticleSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("UVParticleSource")
internal class UVParticleSourceDto(
    @Serializable(LayerSourceSerializer::class) private val uSource: SourceDto,
    @Serializable(LayerSourceSerializer::class) private val vSource: SourceDto,
    private val styleSource: NullForUndefined<@Serializable(LayerSourceSerializer::class) SourceDto> = NullForUndefined(null),
) : ParticleSourceDto() {
    /**
     * Nested sources are converted in order: u, then v, then style. If the factory returns null
     * for any of them, including a style that was given, the whole result is null rather than a
     * partial source.
     */
    override fun toParticleSource(key: String?, sourceFactory: (SourceDto) -> GridSource?): ParticleSource? =
        sourceFactory(uSource)?.let { u ->
            sourceFactory(vSource)?.let { v ->
                styleSource.value.let { style ->
                    if (style != null) {
                        sourceFactory(style)?.let { s ->
                            UVParticleSource(
                                uSource = u,
                                vSource = v,
                                styleSource = s,
                            )
                        }
                    } else {
                        // The particle source is built without a style only when no style source
                        // is present at all.
                        UVParticleSource(
                            uSource = u,
                            vSource = v,
                            styleSource = null,
                        )
                    }
                }
            }
        }
}
