/*
 * Value key that matches an alert's phenomena, significance and country code to a style.
 */
package com.weather.mapsdk.styler

data class AlertKey (
    val phenomena: String,
    val significance: String,
    val countryCode: String
)
