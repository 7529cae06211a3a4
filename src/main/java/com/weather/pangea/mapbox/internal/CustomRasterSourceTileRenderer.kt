package com.weather.pangea.mapbox.internal

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomRasterSourceTileStatus
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.RenderContext

/**
 * Renders the tiles of a custom raster source.
 */
internal interface CustomRasterSourceTileRenderer {

  /**
   * Called with the [context] used for rendering.
   */
  fun initialize(context: RenderContext)

  /**
   * Called when the rendering context is lost.
   */
  fun contextLost()

  /**
   * Called when rendering ends.
   */
  fun deinitialize()

  /**
   * Renders the tile identified by [tileId] with the given [commandEncoder].
   */
  fun renderTile(tileId: CanonicalTileID, commandEncoder: CommandEncoder)

  /**
   * @return true if the tile identified by [tileId] with the given [status] should be rendered
   */
  fun isTileRenderable(tileId: CanonicalTileID, status: CustomRasterSourceTileStatus): Boolean

  /**
   * Called before tiles are rendered for a particular [zoomLevel].
   */
  fun prerender(zoomLevel: Double)
}
