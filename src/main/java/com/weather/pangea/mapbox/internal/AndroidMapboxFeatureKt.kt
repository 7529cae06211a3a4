/*
 * Parses a GeoJSON feature string into a Mapbox Feature.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.geojson.Feature

internal fun mapboxFeatureFromJson(json: String): Feature? = Feature.fromJson(json)
