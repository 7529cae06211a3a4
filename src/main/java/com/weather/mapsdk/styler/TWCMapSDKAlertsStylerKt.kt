/*
 * Builds an AlertKey from a feature's "phenomena", "significance" and "countryCode" properties; it
 * returns null if any of them is missing or not a String.
 */
@file:JvmName("TWCMapSDKAlertsStylerKt")

package com.weather.mapsdk.styler

import com.weather.pangea.data.Feature

/*
 *  UTILITY
 */

fun Feature.alertKey(): AlertKey? {
    val significance = properties["significance"] as? String
    val phenomena = properties["phenomena"] as? String
    val countryCode = properties["countryCode"] as? String
    return if (significance != null && phenomena != null && countryCode != null) {
        AlertKey(phenomena = phenomena, significance = significance, countryCode)
    } else null
}
