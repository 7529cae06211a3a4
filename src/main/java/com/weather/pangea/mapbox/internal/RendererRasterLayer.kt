/*
 * Joins the layer, tiling and draping contracts into one raster layer type.
 */
package com.weather.pangea.mapbox.internal

internal interface RendererRasterLayer : RendererLayer, RendererTileLayer, RendererDraping
