/*
 * Defines the contract for a custom layer host: it is initialized with a render context, draws
 * each frame into a command buffer, and is torn down through contextLost or deinitialize. Before a
 * frame, prerender can opt into per-tile drawing through renderToTile.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.CanonicalTileID
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.RenderPassDescriptor

internal interface CustomLayerRenderingHost : CustomLayerContext {

  /**
   * Returned by prerender to say whether this frame draws into tiles and whether those tiles must
   * be drawn again.
   */
  class RenderConfiguration(
    internal val renderToTiles: Boolean,
    internal val shouldRerenderTiles: Boolean,
  )

  fun render(
    scene: MapScene,
    commandBuffer: CommandBuffer,
    renderPassDescriptor: RenderPassDescriptor,
  )

  fun renderToTile(tileId: CanonicalTileID, commandEncoder: CommandEncoder) {}

  /**
   * By default this turns tile rendering off, so a host that only draws the full scene needs to
   * override neither this nor renderToTile.
   */
  fun prerender(scene: MapScene, tilesToRender: List<CanonicalTileID>): RenderConfiguration =
    RenderConfiguration(renderToTiles = false, shouldRerenderTiles = false)

  fun initialize(context: RenderContext)
  fun contextLost()
  fun deinitialize()
}
