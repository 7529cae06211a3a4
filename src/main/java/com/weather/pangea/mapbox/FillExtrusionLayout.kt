package com.weather.pangea.mapbox

import kotlinx.serialization.Serializable

/**
 * Controls the visibility of fill extrusions.
 *
 * @property visibility the visibility of the layer, or null when not set.
 */
@Serializable
internal data class FillExtrusionLayout(internal val visibility: String? = null)
