/*
 * Holds a radar site in non-null form for map display, plus icon URLs, icon bitmaps and an online
 * flag that stay mutable after construction.
 */
package com.weather.mapsdk.models.radar

import android.graphics.Bitmap

/**
 * latitude, longitude and rangeOverGround can hold NaN, which toLocalRadarData puts there when the
 * parsed values are missing.
 */
data class LocalRadarData(
    val siteId: String,
    val layerId: String,
    val validTime: String? = null,
    val status: String? = null,
    val latitude: Double,
    val longitude: Double,
    val rangeOverGround: Double,
    val market: Market? = null,
    var onlineIconUrl: String? = null,
    var offlineIconUrl: String? = null,
    var onlineIcon: Bitmap? = null,
    var offlineIcon: Bitmap? = null,
    var isOnline: Boolean = false,
)
