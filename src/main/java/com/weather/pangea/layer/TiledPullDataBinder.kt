/*
 * Turns a layer's time-based binding requests into tileset requests on a pull adapter, resolving
 * each time through the tiled source's findTileset; a null time becomes a null tileset. Loading
 * state, sequence changes, retry and the activation lifecycle pass straight through to the
 * adapter.
 */
package com.weather.pangea.layer

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import kotlinx.datetime.Instant

@ExperimentalPangeaApi
internal class TiledPullDataBinder(
    private val adapter: PullAdapter,
    private val source: Tiled
) : LayerDataBinder, Activatable by adapter {

    override val isLoadingChanged: EventSource<Boolean> get() = adapter.isLoadingChanged

    override fun bind(
        displayTime: Instant?,
        preloadTime: Instant?,
        isPreloading: Boolean,
        tweendDisplayEndTime: Instant?,
        tweenLoadEndTime: Instant?
    ) {
        val displayTileset: Tileset? = displayTime?.let(source::findTileset)
        // When not preloading, the adapter loads the same tileset it displays; when preloading, it
        // loads the tileset for the preload time instead.
        val loadTileset: Tileset? = if (isPreloading) {
            preloadTime?.let(source::findTileset)
        } else {
            displayTileset
        }
        adapter.bind(displayTileset, loadTileset)
    }

    override fun prefetch(time: Instant?, tweenEndTime: Instant?) {
        val tileset: Tileset? = time?.let(source::findTileset)
        adapter.prefetch(tileset)
    }

    override fun changeSequence(sequence: TimeSequence?) {
        adapter.changeSequence(sequence)
    }

    override fun retry() {
        adapter.retry()
    }

    override fun activate() {
        adapter.activate()
    }

    override fun deactivate() {
        adapter.deactivate()
    }

    override fun dispose() {
        adapter.dispose()
    }
}
