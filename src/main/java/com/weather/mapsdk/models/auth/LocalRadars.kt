/*
 * Gson model describing one local radar: its name, position, display values and map and layer ids.
 */
package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Every value, even latitude, longitude and radiusMiles, is a string; several JSON names are
 * camelCase while map_id and layer_id are snake_case.
 */
data class LocalRadars(
    @SerializedName("name") var name: String? = null,
    @SerializedName("latitude") var latitude: String? = null,
    @SerializedName("longitude") var longitude: String? = null,
    @SerializedName("opaqueness") var opaqueness: String? = null,
    @SerializedName("queryPastID") var queryPastID: String? = null,
    @SerializedName("radiusMiles") var radiusMiles: String? = null,
    @SerializedName("speedSeconds") var speedSeconds: String? = null,
    @SerializedName("map_id") var mapId: String? = null,
    @SerializedName("layer_id") var layerId: String? = null
)
