package com.weather.pangea.layer.grid

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.PullAdapter
import com.weather.pangea.visual.GridStyle

/**
 * [GridAdapter] that is fed [GridTileFrameData] through the pull model.
 */
@InternalPangeaApi
interface GridPullAdapter<StyleT : GridStyle> : PullAdapter, GridAdapter<StyleT> {

    /**
     * Binds the tileset data of the [display] and [loading] frames.
     */
    fun bind(display: GridTileFrameData, loading: GridTileFrameData) {
        // A frame without a tileset passes null data on, so the inner bind must accept null for
        // either frame.
        return bind(display.tileset?.data, loading.tileset?.data)
    }

    /**
     * Changes the palette sequence; does nothing by default.
     */
    fun changePaletteSequence(sequence: TimeSequence) {
    }

    /**
     * Prefetches the tileset data of the given [frameData].
     */
    fun prefetch(frameData: GridTileFrameData) {
        // A null tileset yields a null prefetch argument.
        return prefetch(frameData.tileset?.data)
    }
}
