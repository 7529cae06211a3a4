/*
 * Keeps a GeoJSON feature-collection string in sync with the Mapbox style source named by id.
 * Features set while no style is attached are only stored, and updateMapboxStyle adds the source
 * with them and launches a job on the scope. Updates arriving before that job completes are queued
 * in pendingFeatures for the job to apply, and later updates go straight to the style.
 */
package com.weather.pangea.mapbox.overlay

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.addGeoJsonSource
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.updateGeoJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GeometrySource(internal val id: String, private val scope: CoroutineScope) {

    private var pendingFeatures: String? = null
    private var initializeJob: Job? = null

    private var mapboxStyle: Style? = null

    // Starts out as an empty feature collection
    private var features = JsonObjectDsl().run {
        "type" with "FeatureCollection"
        // The array is opened and then closed on resultBuilder with nothing between, so the
        // collection starts with no features.
        appendFieldName("features").appendStartArray()
        resultBuilder.appendEndArray().append(',')
        create()
    }

    internal fun updateFeatures(features: String) {
        pendingFeatures = null
        if (mapboxStyle == null) {
            this.features = features
            return
        }

        val initializeJob = initializeJob

        // The job is null or unfinished right after a style change, so only the newest queued
        // string is kept and older queued strings are dropped.
        if (initializeJob?.isCompleted == true) {
            applyFeatures(features)
        } else {
            pendingFeatures = features
        }
    }

    private fun applyFeatures(features: String) {
        // Identical strings are skipped so unchanged data is not resent to the style.
        if (this.features != features) {
            this.features = features
            mapboxStyle?.updateGeoJson(id, features)
        }
    }

    internal fun updateMapboxStyle(mapboxStyle: Style?) {
        // The old job is cancelled; its queued features become the data for the new style.
        initializeJob?.cancel()
        pendingFeatures?.let { features = it }
        pendingFeatures = null
        this.mapboxStyle = mapboxStyle
        if (mapboxStyle != null) {
            mapboxStyle.addGeoJsonSource(id, features)
            initializeJob = scope.launch {
                pendingFeatures?.let { applyFeatures(it) }
                pendingFeatures = null
            }
        }
    }

    /**
     * The source id is removed from the current style only, and the stored features are kept.
     */
    internal fun dispose() {
        mapboxStyle?.removeSource(id)
        initializeJob?.cancel()
    }
}
