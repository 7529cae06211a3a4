/*
 * Gson model pairing a type string with its list of settings entries.
 */
package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

data class Features(

    @SerializedName("type") var type: String? = null,
    @SerializedName("settings") var settings: ArrayList<Settings> = arrayListOf()

)
