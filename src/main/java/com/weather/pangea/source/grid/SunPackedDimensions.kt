package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

/**
 * Dimensions of the dataset.
 */
@Serializable internal class SunPackedDimensions(
    internal val layers: Map<String, Map<String, SunPackedProductDto>>
)
