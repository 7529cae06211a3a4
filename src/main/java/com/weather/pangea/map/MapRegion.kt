/*
 * Snapshot of a map's bounds, zoom, bearing and pitch; the center defaults to the center of the
 * bounds unless one is given.
 */
package com.weather.pangea.map

import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint

public data class MapRegion(
  public val bounds: GeoBounds,
  public val zoomLevel: Double,
  public val bearing: Double,
  public val pitch: Double,
  public val geoCenter: GeoPoint = bounds.center
)
