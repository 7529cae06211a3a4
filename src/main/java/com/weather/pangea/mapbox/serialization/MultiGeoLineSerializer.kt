package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoLine
import kotlinx.serialization.KSerializer

/**
 * Mapbox compliant [KSerializer]
 */
object MultiGeoLineSerializer : KSerializer<MultiGeoLine> by GeoLineSerializer.wrapList(::MultiGeoLine, MultiGeoLine::lines)
