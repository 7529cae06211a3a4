/*
 * Gson model for a response listing features plus a numeric service id and service name.
 */
package com.weather.mapsdk.models.auth

import com.google.gson.annotations.SerializedName

data class AuthResponse(

    @SerializedName("features") var features: ArrayList<Features> = arrayListOf(),
    @SerializedName("service_id") var serviceId: Int? = null,
    @SerializedName("service_name") var serviceName: String? = null

)
