package com.weather.pangea.mapbox.internal

import com.mapbox.maps.CustomLayerHost

/**
 * A custom layer that talks to Mapbox directly through its own [host].
 */
internal interface AndroidCustomLayerContext : CustomLayerContext {
    val host: CustomLayerHost
}
