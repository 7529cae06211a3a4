/*
 * Turns time-based layer binding into tileset-based calls on a particle adapter. Each time is
 * resolved to a tileset through the source. Activation, loading events and retry are passed
 * straight to the adapter.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.LayerDataBinder
import com.weather.pangea.source.particle.ParticleSource
import kotlinx.datetime.Instant

@ExperimentalPangeaApi
public class ParticleTiledPullDataBinder<SourceT : ParticleSource, TilesetT>(
    private val adapter: ParticleTiledPullAdapter<SourceT, TilesetT>,
    private val source: SourceT,
) : LayerDataBinder, Activatable by adapter {

    override val isLoadingChanged: EventSource<Boolean>
        get() = adapter.isLoadingChanged

    override fun retry() {
        adapter.retry()
    }

    /**
     * Sequence changes are ignored, because tilesets are looked up by time on every bind and
     * prefetch.
     */
    override fun changeSequence(sequence: TimeSequence?) {}

    override fun bind(
        displayTime: Instant?,
        preloadTime: Instant?,
        isPreloading: Boolean,
        tweendDisplayEndTime: Instant?,
        tweenLoadEndTime: Instant?,
    ) {
        val displayTileset = displayTime?.let { findTileset(displayTime) }
        // When not preloading, the display tileset is reused as the loading one, so the adapter
        // receives the same tileset twice. A null time gives a null tileset.
        val preloadTileset = if (isPreloading) preloadTime?.let { findTileset(preloadTime) } else displayTileset
        adapter.bind(displayTileset, preloadTileset)
    }

    override fun prefetch(time: Instant?, tweenEndTime: Instant?) {
        // A null time prefetches a null tileset.
        val tileset = time?.let { findTileset(time) }
        adapter.prefetch(tileset)
    }

    /**
     * The source's result is cast to the adapter's tileset type without a runtime check, so a
     * mismatch surfaces only where the value is used.
     */
    private fun findTileset(time: Instant): TilesetT {
        @Suppress("UNCHECKED_CAST")
        return source.findTileset(time) as TilesetT
    }

}
