/*
 * Turns parsed LocalRadar records into LocalRadarData and computes map bounds around a site. The
 * conversion substitutes empty strings for missing ids, NaN for missing coordinates or range, and
 * a case-insensitive match on "ONLINE" for the online flag. getBounds shifts the site point by one
 * meter distance to the north-east and the south-west, then builds bounds that contain both
 * corners.
 */
@file:JvmName("LocalRadarDataKt")

package com.weather.mapsdk.models.radar

import com.weather.mapsdk.utils.NavUtils
import com.weather.mapsdk.utils.WLatLngBounds
import com.weather.pangea.geography.GeoPoint

/**
 * Convert the [LocalRadar] into [LocalRadarData]
 */
fun LocalRadar.toLocalRadarData(): LocalRadarData = LocalRadarData(
    siteId = siteId ?: "",
    layerId = layerId ?: "",
    validTime = validTime,
    status = status,
    latitude = latitude?.toDouble() ?: Double.NaN,
    longitude = longitude?.toDouble() ?: Double.NaN,
    rangeOverGround = rangeOverGround?.toDouble() ?: Double.NaN,
    market = market,
    onlineIconUrl = market?.mapIconOnline,
    offlineIconUrl = market?.mapIconOffline,
    isOnline = status?.equals("ONLINE", true) ?: false
)

/**
 * Bounds around the radar site, padded by [paddingRadiusKm] and optionally by the radar range
 */
fun LocalRadarData.getBounds(
  includeRadarRadius: Boolean,
  paddingRadiusKm: Double
): WLatLngBounds {
  // With a padding of 10 km and a range of 230 km, the radius is 240 km when includeRadarRadius is
  // true and 10 km otherwise.
  val boundsRadius = if (includeRadarRadius) (paddingRadiusKm + rangeOverGround) else paddingRadiusKm
  val boundsRadiusInMeters = boundsRadius * 1000
  val northEastGeoPoint = NavUtils.getDistancedGeoPointByMetersOffset(
    GeoPoint(longitude, latitude), boundsRadiusInMeters, boundsRadiusInMeters
  )
  val southWestGeoPoint = NavUtils.getDistancedGeoPointByMetersOffset(
    GeoPoint(longitude, latitude), -boundsRadiusInMeters, -boundsRadiusInMeters
  )
  return WLatLngBounds.builder()
    .include(northEastGeoPoint)
    .include(southWestGeoPoint)
    .build()
}
