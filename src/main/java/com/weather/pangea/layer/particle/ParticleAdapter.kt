package com.weather.pangea.layer.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter
import com.weather.pangea.source.particle.ParticleSource

/**
 * Internal adapter interface for particle layer rendering implementations.
 *
 * @param SourceT The specific particle source type.
 *
 * @see ParticleLayer
 * @see LayerAdapter
 */
@InternalPangeaApi
public interface ParticleAdapter<SourceT : ParticleSource> : LayerAdapter {

    public val layer: ParticleLayer<SourceT>

    /**
     * ParticleLayer treats a null value as a cleared failure and any non-null value as a new
     * failure.
     */
    public fun attachFailureListener(listener: (Any?) -> Unit)
}
