/*
 * Marker for a disposable set of palettes given to multi-palette layers.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.Disposable

@ExperimentalUnsignedTypes
internal interface RendererMultiPalette : Disposable
