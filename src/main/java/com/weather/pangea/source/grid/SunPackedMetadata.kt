/*
 * Packed grid metadata decoded with kotlinx.serialization; keys match property names except
 * data-href, and fields without defaults must be present or decoding fails.
 */
package com.weather.pangea.source.grid

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal class SunPackedMetadata(
    internal val tileset: SunGridTilesets,
    internal val attributes: Map<String, JsonElement>? = null,
    internal val bytesPerPixel: Int,
    @SerialName("data-href")
    internal val dataHref: String,
    internal val packFormat: List<SunPackedFormat> = emptyList(),
    internal val packedProductType: String,
    internal val productAttributes: Map<String, SunPackedProductAttributes> = emptyMap(),
)
