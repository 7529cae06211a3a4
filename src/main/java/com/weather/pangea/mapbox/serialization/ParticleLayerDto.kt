/*
 * Converts a deserialized particle layer description into a ParticleLayer, building its particle
 * source, movement, style and options. Grid sources given by reference are looked up in the shared
 * sources map, while others are created and collected on the side. The created sources are added
 * to that map only when a layer results, and are disposed when it does not.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.UVParticleSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "ParticleLayerImport"

@Serializable
@SerialName("ParticleLayer")
class ParticleLayerDto(
    private val source: ParticleSourceDto,
    private val movement: ParticleMovementDto,
    private val style: ParticleStyleDto,
    private val options: ParticleLayerOptionsDto = ParticleLayerOptionsDto()
) : LayerDto() {

    internal override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? {
        val internalSources = mutableListOf<Source>()
        // Every grid source created while building the particle source lands in internalSources,
        // so it can be registered or disposed below.
        val sourceConstructor = gridSourceFactory(sources, context, TAG, internalSources)

        return source.toParticleSource(null, sourceConstructor)?.let {
            val style = style.toParticleStyle()
            val options = options.toOptions()

            // The movement is converted to the form matching the source's kind; since this when
            // has no else, these two cases cover every type toParticleSource can return.
            val layer = when (it) {
                is SpeedDirectionParticleSource -> ParticleLayer(
                    it, movement.toSpeedDirectionMovement(), style, options
                )
                is UVParticleSource -> ParticleLayer(
                    it, movement.toUVMovement(), style, options
                )
            }

            if (internalSources.isNotEmpty()) {
                // An id already present in sources is overwritten by the created source.
                internalSources.forEach { internal ->
                    sources[internal.id] = internal
                }
            }

            layer
        } ?: run {
            // No particle source could be built, so release the sources created for it
            internalSources.forEach { it.dispose() }
            null
        }
    }
}

/**
 * Resolves the grid sources of a particle source: a reference is looked up in [sources], anything
 * else is created, and every created source is added to [createdSources].
 */
private fun gridSourceFactory(
    sources: Map<String, Source>,
    context: ImportContext,
    tag: String,
    createdSources: MutableList<Source>
): (SourceDto) -> GridSource? = { dto ->
    dto.createOrFindSource<GridSource>(sources, context, tag) { createdSources += it }
}
