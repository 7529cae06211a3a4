/*
 * Marker for a palette object created for the renderer.
 */
package com.weather.pangea.mapbox.internal

public interface RendererPalette
