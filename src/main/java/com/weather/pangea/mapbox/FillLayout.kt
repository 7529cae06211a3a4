package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A GeoJson feature layout properties descriptor for a filled polygon.
 */
@Serializable
public data class FillLayout(

    /**
     * Sorts features in ascending order based on this value.
     * Features with a higher sort key will appear above features with a lower sort key.
     */
    @SerialName("fill-sort-key")
    internal val fillSortKey: JsonElement? = null,

    /**
     * Whether this layer is displayed.
     */
    internal val visibility: String? = null
)
