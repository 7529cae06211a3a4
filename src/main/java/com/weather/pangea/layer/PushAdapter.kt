package com.weather.pangea.layer

import com.weather.pangea.core.InternalPangeaApi

/**
 * An adapter the layer pushes its data to; it fetches nothing by time itself.
 */
@InternalPangeaApi
interface PushAdapter : LayerAdapter
