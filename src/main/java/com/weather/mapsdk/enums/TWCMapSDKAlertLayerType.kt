/*
 * Lists the alert layer types, each with a string code, and looks a type up by that code through a
 * static function that Java callers can also use.
 */
package com.weather.mapsdk.enums

/**
 * Possible alert layer type.
 */
public enum class TWCMapSDKAlertLayerType(public val code: String) {
    Tropical("Tropical_Alert"),
    Miscellaneous("Miscellaneous_Alert"),
    AirQuality("Air Quality_Alert"),
    Temperature("Temperature_Alert"),
    Visibility("Visibility_Alert"),
    Avalanche("Avalanche_Alert"),
    Coastal("Coastal_Alert"),
    WinterPrecipitation("Winter Precipitation_Alert"),
    Wind("Wind_Alert"),
    RainFlood("Rain/Flood_Alert"),
    Thunderstorm("Thunderstorm_Alert"),
    ;

    public companion object {
        @JvmStatic
        public fun fromCode(code: String):TWCMapSDKAlertLayerType? {
            // Matching is exact and case-sensitive against each entry's code, so "Tropical_Alert"
            // gives Tropical, while an unknown code or "tropical_alert" gives null.
            return entries.find { it.code == code }
        }
    }
}
