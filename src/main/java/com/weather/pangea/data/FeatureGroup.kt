/*
 * Holds features gathered around an origin point. The bounds are built once, on first read, and
 * are null for an empty set. hashCode uses only origin and weight, while the data-class equals
 * also compares features, so equal groups still hash alike.
 */
package com.weather.pangea.data

import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.geoBoundsFromPoints

data class FeatureGroup<FeatureT : Feature> constructor(
    val origin: GeoPoint,
    val features: Set<FeatureT>,
    val weight: Double = 0.0
) {
    val bounds: GeoBounds? by lazy {
        if (features.isEmpty()) {
            null
        } else {
            features.flatMap {
                val bounds = it.bounds

                // Each member adds two corners, so three features give six points to
                // geoBoundsFromPoints.
                listOf(bounds.northEast, bounds.southWest)
            }.let { geoBoundsFromPoints(it, false) }
        }
    }

    val length
        get() = features.size

    fun find(id: String) = features.find { it.id == id }

    // Features are left out of the hash
    override fun hashCode(): Int {
        var result = origin.hashCode()
        result = 31 * result + weight.hashCode()
        return result
    }
}
