package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPoint
import kotlinx.serialization.KSerializer

/**
 * Mapbox compliant [KSerializer]
 */
object MultiGeoPointSerializer : KSerializer<MultiGeoPoint> by GeoPointSerializer.wrapList(::MultiGeoPoint, MultiGeoPoint::points)
