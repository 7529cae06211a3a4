/*
 * Internal bridge that renders a MeridianLayer, exposing the adapted layer read-only and
 * visibility as a writable flag.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.layer.LayerAdapter

@InternalPangeaApi
interface MeridianAdapter : LayerAdapter {

    /**
     * The layer that is adapted.
     */
    val layer: MeridianLayer

    var isVisible: Boolean
}
