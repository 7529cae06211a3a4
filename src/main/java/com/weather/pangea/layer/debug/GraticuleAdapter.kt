/*
 * Internal bridge that renders a GraticuleLayer. The layer writes isVisible when the adapter is
 * assigned, when the layer is attached and on every visibility change.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter

@InternalPangeaApi
interface GraticuleAdapter : LayerAdapter {

    /**
     * The layer that is adapted.
     */
    val layer: GraticuleLayer

    var isVisible: Boolean
}
