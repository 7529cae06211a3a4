package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerAdapter

/**
 * Provides access to the Mapbox viewport for a [LayerAdapter].
 */
interface MapboxAdapter : LayerAdapter {
    /**
     * [AbstractMapboxViewport] current instance, if any.
     */
    val map: AbstractMapboxViewport?

    /**
     * The pangea layer this adapter shows.
     */
    val layer: Layer

    /**
     * [LayerNode] node representing the abstract layer model.
     */
    val layerNode: LayerNode

    /**
     * Mapbox [Style] used by this adapter.
     */
    var mapboxStyle: Style?

    var layerSlot: String?
}
