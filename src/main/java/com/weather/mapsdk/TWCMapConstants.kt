/*
 * Holds endpoint prefixes as compile-time constants. The three ending in '?' expect query
 * parameters appended directly after them, as the alert detail request does.
 */
package com.weather.mapsdk

class TWCMapConstants {
    companion object {
        const val RADAR_INFO_API_URL = "https://config.media.forecast-data.example/api/v1/radars/status?"
        const val PROVISIONING_API_URL = "https://config.media.forecast-data.example/api/v1/features?"
        const val ALERT_DETAIL_API_URL = "https://api.forecast-data.example/v3/alerts/detail?"
        const val AMPLITUDE_URL = "https://api2.amplitude.com/2/httpapi"
    }
}
