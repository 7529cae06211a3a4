/*
 * Gson model for a settings block with weather, traffic and cache options, three key strings and
 * local radars.
 */
package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable or has a default, and cache_age_hours arrives as a string, so callers
 * must parse it.
 */
data class Gen2Settings(
    @SerializedName("weather_data") var weatherData: String? = null,
    @SerializedName("traffic_data") var trafficData: String? = null,
    @SerializedName("cache_age_hours") var cacheAgeHours: String? = null,
    @SerializedName("product_set") var productSet: String? = null,
    @SerializedName("mapbox_key") var mapboxKey: String? = null,
    @SerializedName("amp_key") var ampKey: String? = null,
    @SerializedName("sun_api_key") var sunAPIKey: String? = null,
    @SerializedName("local_radars") var localRadars: ArrayList<LocalRadars> = arrayListOf()

)
