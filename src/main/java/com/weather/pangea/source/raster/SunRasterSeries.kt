/*
 * Top-level metadata response that maps product keys to their decoded product descriptions.
 */
package com.weather.pangea.source.raster

import kotlinx.serialization.Serializable

@Serializable
internal class SunRasterSeries(
    internal val seriesInfo: Map<String, SunRasterProduct>
)
