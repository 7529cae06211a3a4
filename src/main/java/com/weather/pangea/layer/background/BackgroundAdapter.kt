package com.weather.pangea.layer.background

import com.weather.pangea.layer.LayerAdapter

/**
 * Handles the mapping layer for a [BackgroundLayer] to a specific view representation
 */
interface BackgroundAdapter : LayerAdapter {
    /**
     * BackgroundLayer writes isVisible when the adapter is set, on attach, and on each visibility
     * change.
     */
    val layer: BackgroundLayer?

    var isVisible: Boolean
}
