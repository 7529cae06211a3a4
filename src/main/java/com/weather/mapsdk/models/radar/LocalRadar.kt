/*
 * Holds one radar site as Gson reads it from JSON, each property mapped to its @SerializedName key
 * and left nullable so absent keys stay null.
 */
package com.weather.mapsdk.models.radar

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments, and market then
 * starts as an empty Market().
 */
data class LocalRadar(
    @SerializedName("site_id")
    var siteId: String? = null,

    @SerializedName("layer_id")
    var layerId: String? = null,

    @SerializedName("valid_time")
    var validTime: String? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("latitude")
    var latitude: Double? = null,

    @SerializedName("longitude")
    var longitude: Double? = null,

    @SerializedName("range_over_ground")
    var rangeOverGround: Double? = null,

    @SerializedName("market")
    var market: Market? = Market()
)
