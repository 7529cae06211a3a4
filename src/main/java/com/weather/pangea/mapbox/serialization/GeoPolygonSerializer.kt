/*
 * Serializes a GeoPolygon as its rings, each handled by GeoLineSerializer through wrapList.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPolygon
import kotlinx.serialization.KSerializer

object GeoPolygonSerializer : KSerializer<GeoPolygon> by GeoLineSerializer.wrapList(
    wrap = ::GeoPolygon,
    unwrap = { it.lines },
)
