package com.weather.pangea.map

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.TileScheme

/**
 * Query for the expected [Tile]s to be drawn on the [PangeaMap] for the [WmtsLayer]s added to the [PangeaMap].
 *
 *
 * @see WmtsLayer
 * @see Tile
 */
@Suppress("unused")
public class CalculateTilesOptions {

  /**
   * Returns the [region] value of these [CalculateTilesOptions]; `null` if [withRegion] has not been called.
   */
  public var region: MapRegion? = null

  /**
   * Returns the [zoomRange] value of these [CalculateTilesOptions]; `null` if [withZoomRange] has not been called.
   */
  public var zoomRange: IntRange? = null

  /**
   * Returns the [tileSize] of these [CalculateTilesOptions].
   *
   * Defaults to [Tile.SIZE_256].
   */
  public var tileSize: Size = Tile.SIZE_256

  /**
   * Returns the [tileScheme] of these [CalculateTilesOptions].
   *
   * Defaults to [WMTS][TileScheme.WMTS].
   */
  public var tileScheme: TileScheme = TileScheme.WMTS

  /**
   * Sets the [region] to query Tiles for to be the [MapRegion].
   */
  public fun withRegion(region: MapRegion): CalculateTilesOptions =
      apply {
        // region and zoomRange stay null until set. Unlike tileSize and tileScheme, they have no
        // default.
        this.region = region
      }

  /**
   * Sets the zoom levels to query Tiles for to be the [IntRange].
   */
  public fun withZoomRange(zoomRange: IntRange): CalculateTilesOptions =
      apply {
        // The range is kept as passed, both ends inclusive; for example, 3..5 covers zoom levels
        // 3, 4 and 5.
        this.zoomRange = zoomRange
      }

  /**
   * Sets the [tileSize].
   */
  public fun withTileSize(tileSize: Size): CalculateTilesOptions =
      apply {
        // Replaces the Tile.SIZE_256 default. The parameter is non-null, so the size can't be
        // returned to an unset state.
        this.tileSize = tileSize
      }

  /**
   * Sets the [tileScheme].
   */
  public fun withTileScheme(tileScheme: TileScheme): CalculateTilesOptions =
      apply {
        // Replaces the WMTS default.
        this.tileScheme = tileScheme
      }
}
