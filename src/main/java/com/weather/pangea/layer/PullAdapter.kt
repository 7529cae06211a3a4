package com.weather.pangea.layer

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.source.Tileset

/**
 * An adapter that pulls the tiles of the tilesets it is bound to from the layer's source.
 */
@InternalPangeaApi
interface PullAdapter : LayerAdapter, Activatable {
    val isLoadingChanged: EventSource<Boolean>

    fun changeSequence(sequence: TimeSequence?)

    /**
     * Shows [displayTileset] and loads [loadingTileset], which is the same tileset unless a frame is
     * being preloaded.
     */
    fun bind(displayTileset: Tileset?, loadingTileset: Tileset?)

    fun prefetch(tileset: Tileset?)

    fun retry()
}
