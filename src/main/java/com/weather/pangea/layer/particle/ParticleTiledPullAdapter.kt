/*
 * Internal adapter contract driven by tilesets that a caller picks, which can also be activated
 * and retried.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.source.particle.ParticleSource

@InternalPangeaApi
public interface ParticleTiledPullAdapter<SourceT : ParticleSource, TilesetT> : ParticleAdapter<SourceT>, Activatable {

    /**
     * Reports when loading starts or stops.
     */
    public val isLoadingChanged: EventSource<Boolean>

    /**
     * The display tileset is shown, and the loading tileset is being fetched; either may be null.
     */
    public fun bind(displayTileset: TilesetT?, loadingTileset: TilesetT?)

    public fun prefetch(tileset: TilesetT?)

    public fun retry()

}
