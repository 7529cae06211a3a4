package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Feature

/**
 * Method to add features to map.
 * Determines if parent or child tile should be added to feature cache,
 * keeping the feature with the higher level of detail.
 */
internal fun MutableMap<Pair<String, DataTime>, Feature>.add(feature: Feature) {
    val key = Pair(feature.id, feature.time)
    if (this.containsKey(key)) {
        val oldFeature = this.getValue(key)
        // Strictly greater, so on a tie the feature already stored is kept and the first one added
        // wins.
        if (feature.levelOfDetail > oldFeature.levelOfDetail) {
            this[key] = feature
        }
    } else {
        this[key] = feature
    }
}
