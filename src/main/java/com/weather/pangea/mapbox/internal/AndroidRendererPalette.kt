package com.weather.pangea.mapbox.internal

/**
 * A palette built for the native renderer.
 */
internal class AndroidRendererPalette(internal val rendererPalette: com.weather.pangea.renderer.Palette) : RendererPalette
