/*
 * Holds one radar site's id, status, name, icon URLs and coordinates, and every field may be null.
 */
package com.weather.mapsdk.models.radar

data class LocalRadarSiteInfo(
    val siteId: String?,
    val status: String?,
    val name: String?,
    val menuIconUrl: String?,
    val mapIconOnlineUrl: String?,
    val mapIconOfflineUrl: String?,
    val latitude: Double?,
    val longitude: Double?
)
