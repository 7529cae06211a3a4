package com.weather.pangea.layer.feature

import com.weather.pangea.data.Feature

/**
 * Used to filter features from a [FeatureLayer] based on some criteria.
 */
interface FeatureFilterer {
    /**
     * Receives the full feature list and returns the features to keep.
     */
    fun filterFeatures(features: List<Feature>): List<Feature>
}
