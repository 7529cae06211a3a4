package com.weather.pangea.layer

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.InternalPangeaApi

/**
 * Connects a [Layer] to the engine of the map it is on. The viewport sets a layer's adapter when the
 * layer is added, and the layer disposes it when it is disposed.
 */
@InternalPangeaApi
interface LayerAdapter : Disposable
