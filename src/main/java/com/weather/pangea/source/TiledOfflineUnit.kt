/*
 * Describes one offline unit of tiled data: a tileset, the zoom levels and bounds to cover, and a
 * feature time mode defaulting to TIMED.
 */
package com.weather.pangea.source

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.feature.FeatureTimeMode

@ExperimentalPangeaApi
data class TiledOfflineUnit(
    val tileset: Tileset,
    val zoomLevels: List<Int>,
    val boundingBox: GeoBounds,
    val featureTimeMode: FeatureTimeMode = FeatureTimeMode.TIMED
) : OfflineUnit()
