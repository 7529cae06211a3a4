package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi

/**
 * The commands of one frame. On GL the drawing calls go straight to the context, so this only marks
 * the frame being drawn.
 */
@InternalPangeaApi
class CommandBuffer

/**
 * The commands that draw one tile. On GL the drawing calls go straight to the context, so this only
 * marks the tile being drawn.
 */
@InternalPangeaApi
class CommandEncoder

/**
 * The render pass every frame is drawn with.
 */
@InternalPangeaApi
val renderPassDescriptor: RenderPassDescriptor = RenderPassDescriptor()
