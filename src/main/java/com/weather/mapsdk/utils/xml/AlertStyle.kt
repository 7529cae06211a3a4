/*
 * Holds the styling and feature-matching fields for one alert layer as an immutable value, plus a
 * shared default whose values fill in whatever the XML parser does not read or cannot parse.
 */
package com.weather.mapsdk.utils.xml

import com.weather.mapsdk.enums.TWCMapSDKAlertLayerType

data class AlertStyle(
    val fillEnabled:    Boolean,
    val fillColor:      String,
    val fillOpacity:    Double,
    val strokeEnabled:  Boolean,
    val strokeColor:    String,
    val strokeOpacity:  Double,
    val strokeThickness: Double,
    val priority:       Double,
    val category:       TWCMapSDKAlertLayerType,
    val significance:   String,
    val countryCode:    String,
    val phenomena:      String,
    val sortKey:        Double,
) {
    companion object {
        /**
         * Colors are six-digit hex strings with no leading hash; generateJSONForAlert adds the '#'
         * when it builds the layer paint.
         */
        val default = AlertStyle(
            fillEnabled =       true,
            fillColor =         "FF00FF",
            fillOpacity =       0.5,
            strokeEnabled =     false,
            strokeColor =       "000000",
            strokeOpacity =     1.0,
            strokeThickness =   0.5,
            priority =          0.0,
            category =          TWCMapSDKAlertLayerType.Tropical,
            significance =      "W",
            countryCode =       "US",
            phenomena =         "",
            sortKey =           0.0,
        )
    }
}
