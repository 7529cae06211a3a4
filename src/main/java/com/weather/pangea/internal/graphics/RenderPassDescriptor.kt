package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi

/**
 * Descriptors to customize the behavior of a render pass.
 */
@InternalPangeaApi
class RenderPassDescriptor
