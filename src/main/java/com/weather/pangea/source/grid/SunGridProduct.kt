/*
 * Deserialized product info: its time dimensions, optional tileset metadata and a raw units
 * string.
 */
package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

@Serializable
internal class SunGridProduct(
    internal val dimensions: List<SunGridTime>,
    internal val meta: SunGridMetadata? = null,
    internal val units: String? = null,
)
