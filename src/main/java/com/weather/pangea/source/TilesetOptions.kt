package com.weather.pangea.source

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme

/**
 * Tilesets configuration.
 */
public class TilesetOptions {

    /**
     * The tileset time.
     */
    public var time: DataTime? = null

    /**
     * The zoom range.
     */
    public var zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE

    /**
     * URL templates of the tileset.
     */
    public var urlTemplates: List<String> = emptyList()

    /**
     * Tile size in screen pixels.
     */
    public var tileSize: Size = Tile.SIZE_256

    /**
     * The URL template scheme (i.e. WMTS, TMS).
     * Defaults to [TileScheme.WMTS].
     */
    public var tileScheme: TileScheme = TileScheme.WMTS

    /**
     * The maximum bounds in which tiles can be requested.
     */
    public var maximumBounds: GeoBounds = GeoBounds.WORLD

    /**
     * Sets the [zoomRange] property.
     *
     * @param zoomRange The zoom range.
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withZoomRange(zoomRange: IntRange): TilesetOptions = apply {
        // Stored as given with no range check. Later reassignment does not change a Tileset
        // already built from these options.
        this.zoomRange = zoomRange
    }

    /**
     * Sets the [urlTemplates] property.
     *
     * @param urlTemplates URL templates of the tileset.
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withUrlTemplates(urlTemplates: List<String>): TilesetOptions =
        apply { this.urlTemplates = urlTemplates }

    /**
     * Sets the [tileSize] property.
     *
     * @param tileSize Tile size in screen pixels.
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withTileSize(tileSize: Size): TilesetOptions = apply {
        // apply returns this same instance, so setters chain, e.g.
        // TilesetOptions().withTileSize(s).withTileScheme(t).
        this.tileSize = tileSize
    }

    /**
     * Sets the [tileScheme] property.
     *
     * @param tileScheme The URL template scheme (i.e. WMTS, TMS).
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withTileScheme(tileScheme: TileScheme): TilesetOptions = apply {
        // The scheme replaces the WMTS default for every Tileset built afterwards from this
        // instance.
        this.tileScheme = tileScheme
    }

    /**
     * Sets the [maximumBounds] property.
     *
     * @param maximumBounds The maximum bounds in which tiles can be requested.
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withMaximumBounds(maximumBounds: GeoBounds): TilesetOptions =
        apply { this.maximumBounds = maximumBounds }

    /**
     * Sets the [time] of the tileset.
     *
     * @param time The tileset time.
     *
     * @return This [TilesetOptions] instance.
     */
    public fun withTime(time: DataTime?): TilesetOptions = apply {
        // Null is accepted and clears any earlier time, matching the nullable Tileset.time.
        this.time = time
    }
}
