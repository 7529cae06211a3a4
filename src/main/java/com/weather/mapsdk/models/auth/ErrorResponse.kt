/*
 * Gson model for an error body carrying error text and a code string.
 */
package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("error") var error: String? = null,
    @SerializedName("code") var code: String? = null

)
