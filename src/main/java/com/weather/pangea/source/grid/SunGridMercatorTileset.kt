package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

/**
 * The tileset of this tile source.
 */
@Serializable
internal class SunGridMercatorTileset(internal val tiles: List<SunGridMercatorTile>)
