/*
 * Decoded per-variable product info: time dimensions, plus optional packing metadata and units
 * that default to null.
 */
package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

@Serializable
internal class SunPackedProductDto (
    internal val dimensions: List<SunGridTime>,
    internal val meta: SunPackedMetadata? = null,
    internal val units: String? = null
)
