/*
 * Serializable holder for a product's units string, null when absent.
 */
package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

@Serializable
class SunPackedProductAttributes (
    internal val units: String? = null
)
