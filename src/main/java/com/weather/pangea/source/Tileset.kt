package com.weather.pangea.source

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme

/**
 * Tileset options.
 *
 * @property zoomRange The zoom range.
 * @property urlTemplates URL templates of the tileset.
 * @property tileSize Tile size in screen pixels.
 * @property tileScheme The URL template scheme (i.e. WMTS, TMS).
 * @property maximumBounds The maximum bounds in which tiles can be requested.
 * @property time The tileset time.
 */
public data class Tileset(
    public val zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE,
    public val urlTemplates: List<String> = emptyList(),
    public val tileSize: Size = Tile.SIZE_256,
    public val tileScheme: TileScheme = TileScheme.WMTS,
    public val maximumBounds: GeoBounds = GeoBounds.WORLD,
    public val time: DataTime? = null,
) {

    /**
     * Constructs a [Tileset] from [TilesetOptions].
     *
     * @param options A [TilesetOptions] instance.
     */
    public constructor(options: TilesetOptions) : this(
        zoomRange = options.zoomRange,
        urlTemplates = options.urlTemplates,
        tileSize = options.tileSize,
        tileScheme = options.tileScheme,
        maximumBounds = options.maximumBounds,
        time = options.time
    )
}
