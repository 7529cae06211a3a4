/*
 * Turns a device name into a HomeDeviceType, ignoring case by lowercasing with Locale.ROOT, and
 * falls back to UNKNOWN.
 */
package tv.belsario.homeos.discovery

import java.util.Locale

enum class HomeDeviceType {
    CHROMECAST, ROKU, FIRE_TV, SAMSUNG_TIZEN, LG_WEB_OS, VIZIO, UNKNOWN;

    companion object {
        fun ofValue(deviceName: String): HomeDeviceType {
            when (deviceName.lowercase(Locale.ROOT)) {
                "chromecast" -> return CHROMECAST
                "roku" -> return ROKU
                "firetv" -> return FIRE_TV
                "samsungtv_tizen" -> return SAMSUNG_TIZEN
                "lg_webos" -> return LG_WEB_OS
                "vizio" -> return VIZIO
            }
            // For example, "RoKu" gives ROKU, but "fire_tv" gives UNKNOWN because only "firetv"
            // matches.
            return UNKNOWN
        }
    }
}
