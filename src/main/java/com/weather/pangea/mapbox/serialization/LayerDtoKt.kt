/*
 * Converts a layer to its serializable record by runtime type: raster, grid and feature layers
 * convert, and any other layer yields null.
 */
@file:JvmName("LayerDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.raster.RasterLayer

/**
 * Only the feature-layer conversion receives excludeDefaults.
 */
fun Layer.toDto(
    excludeDefaults: Boolean
): LayerDto? = when (this) {
    is RasterLayer -> toDto()
    is GridLayer<*> -> toDto()
    is FeatureLayer -> toDto(excludeDefaults)
    else -> null
}
