/*
 * Serializes a GeoLine as its points, each handled by GeoPointSerializer through wrapList.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoLine
import kotlinx.serialization.KSerializer

object GeoLineSerializer : KSerializer<GeoLine> by GeoPointSerializer.wrapList(
    wrap = ::GeoLine,
    unwrap = { it.points },
)
