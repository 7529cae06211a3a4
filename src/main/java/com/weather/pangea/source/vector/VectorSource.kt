/*
 * Base class for tiled vector sources: it defaults to Tile.SIZE_256 tiles in the WMTS scheme over
 * world bounds, and each subclass must supply the zoom range.
 */
package com.weather.pangea.source.vector

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import kotlin.ranges.IntRange

abstract class VectorSource(id: String) : Source(id), Tiled {
    open val tileSize: Size get() = Tile.SIZE_256
    open val tileScheme: TileScheme get() = TileScheme.WMTS
    open val maximumBounds: GeoBounds? get() = GeoBounds.WORLD
    /**
     * This has no default here, so every concrete subclass must provide it, and it may provide
     * null.
     */
    abstract val zoomRange: IntRange?
}
