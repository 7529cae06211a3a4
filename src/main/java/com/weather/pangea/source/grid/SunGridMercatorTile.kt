package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

/**
 * A description of how data tiles relate to map tiles at a particular level of detail.
 */
@Serializable
internal class SunGridMercatorTile(internal val lod: Int)
