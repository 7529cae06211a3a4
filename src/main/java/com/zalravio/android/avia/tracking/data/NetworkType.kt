/*
 * Maps the device's active network to one of five kinds, whose string form is the lowercase value
 * reported to the trackers. A missing ConnectivityManager or a SecurityException gives UNKNOWN,
 * and no capabilities for the active network gives NONE.
 */
package com.zalravio.android.avia.tracking.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The kind of network the device is on, as reported to the trackers
 */
enum class NetworkType(private val value: String) {
    WIFI("wifi"),
    CELLULAR("cellular"),
    ETHERNET("ethernet"),
    NONE("none"),
    UNKNOWN("unknown");

    /**
     * Templates and logs print "wifi" rather than "WIFI".
     */
    override fun toString() = value

    companion object {
        fun getNetworkType(context: Context): NetworkType {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    ?: return UNKNOWN
            val capabilities = try {
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            } catch (e: SecurityException) {
                return UNKNOWN
            } ?: return NONE
            // The first matching transport wins, so a network with both WiFi and cellular
            // transports is reported as WIFI.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> CELLULAR
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ETHERNET
                else -> UNKNOWN
            }
        }
    }
}
