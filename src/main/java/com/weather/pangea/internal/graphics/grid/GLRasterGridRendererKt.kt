package com.weather.pangea.internal.graphics.grid

import com.weather.pangea.core.InternalPangeaApi

/**
 * Factory function to create a [RasterGridRenderer].
 */
@InternalPangeaApi
fun RasterGridRenderer() : RasterGridRenderer = GLRasterGridRenderer()
