/*
 * Gson model whose JSON "radars" array becomes localRadars, which starts as an empty list.
 */
package com.weather.mapsdk.models.radar

import com.google.gson.annotations.SerializedName

data class RadarStatusResponse (
    @SerializedName("radars")
    var localRadars: ArrayList<LocalRadar> = ArrayList()
)
