package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Stays null when the settings entry omits it.
 */
data class Settings(
    @SerializedName("gen2_settings") var gen2Settings: Gen2Settings? = null
)
