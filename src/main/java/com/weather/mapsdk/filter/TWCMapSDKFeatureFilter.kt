package com.weather.mapsdk.filter

import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.layer.feature.FeatureFilterer

/**
 * Keeps only the features whose centre lies within [area], such as lightning strikes within a
 * radius around a location.
 */
internal class TWCMapSDKFeatureFilter(private val area: GeoCircle) : FeatureFilterer {
    override fun filterFeatures(features: List<Feature>): List<Feature> =
        features.filter { area.contains(it.bounds.center) }
}
