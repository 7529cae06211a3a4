package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * This describes the metadata for this source. It holds the tilesets of this source and an optional
 * map of additional attributes.
 */
@Serializable
internal class SunGridMetadata(
    internal val tileset: SunGridTilesets,
    internal val attributes: Map<String, JsonElement>? = null
)
