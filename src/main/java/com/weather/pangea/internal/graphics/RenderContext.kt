package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi

/**
 * Access to a render pass and objects needed to make a render call.
 */
@InternalPangeaApi
class RenderContext
