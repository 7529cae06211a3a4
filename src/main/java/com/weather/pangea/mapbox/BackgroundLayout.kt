/*
 * Serializable holder for one optional visibility string, null when its key is absent.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.Serializable

@Serializable
internal data class BackgroundLayout(
    internal val visibility: String? = null
)
