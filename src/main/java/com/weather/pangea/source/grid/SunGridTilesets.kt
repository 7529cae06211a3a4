package com.weather.pangea.source.grid

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Container for tileset json layout
 * Each tileset result has one of these
 */
@Serializable
internal class SunGridTilesets(@SerialName("Web Mercator") internal val webMercator: SunGridMercatorTileset)
