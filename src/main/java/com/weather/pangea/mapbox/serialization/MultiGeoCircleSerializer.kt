package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoCircle
import kotlinx.serialization.KSerializer

/**
 *
 * Creates a Kotlin Serializer for MultiGeoCircle that serializes it as a list of circles using the
 * [GeoCircleSerializer].
 *
 */
object MultiGeoCircleSerializer : KSerializer<MultiGeoCircle> by GeoCircleSerializer.wrapList(::MultiGeoCircle,
        MultiGeoCircle::circles
)
