package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.layers.generated.SkyLayer as MapboxSkyLayer

/**
 * Wraps a Mapbox sky layer.
 */
internal class AndroidSkyLayer(override val layer: MapboxSkyLayer) : AndroidMapboxLayer(), SkyLayer
