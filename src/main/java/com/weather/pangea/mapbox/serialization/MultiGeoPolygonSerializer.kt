package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPolygon
import kotlinx.serialization.KSerializer

/**
 * Mapbox compliant [KSerializer]
 */
object MultiGeoPolygonSerializer : KSerializer<MultiGeoPolygon> by GeoPolygonSerializer.wrapList(::MultiGeoPolygon, MultiGeoPolygon::polygons)
