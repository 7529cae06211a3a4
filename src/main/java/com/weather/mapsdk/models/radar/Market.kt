/*
 * Gson model of a radar market entry that maps snake_case JSON keys onto nullable properties.
 */
package com.weather.mapsdk.models.radar

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so keys missing from the JSON stay null.
 */
data class Market(
    @SerializedName("market_id")
    var marketId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("menu_icon")
    var menuIcon: String? = null,
    @SerializedName("map_icon_online")
    var mapIconOnline: String? = null,
    @SerializedName("map_icon_offline")
    var mapIconOffline: String? = null
)
