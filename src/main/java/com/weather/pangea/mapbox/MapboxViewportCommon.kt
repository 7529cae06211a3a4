/*
 * Creates Mapbox viewports, runs completeCreate before handing each viewport to the caller's
 * callback, copies the locale and worldView options into the Mapbox settings service, and maps the
 * library's projections to Mapbox constants.
 */
@file:JvmMultifileClass
@file:JvmName("MapboxViewportCommon")

package com.weather.pangea.mapbox

import com.weather.pangea.map.MapProjection
import com.weather.pangea.map.MapView
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.mapbox.internal.PROJECTION_GLOBE
import com.weather.pangea.mapbox.internal.PROJECTION_MERCATOR
import com.weather.pangea.mapbox.internal.mapboxFactory
import kotlin.jvm.JvmMultifileClass
import kotlin.jvm.JvmName

//region registration
internal fun createMapboxViewportAndApplyAutomation(
    mapView: MapView,
    accessToken: String,
    mapOptions: MapViewportOptions,
    mapboxOptions: MapboxViewportOptions,
    callback: (MapboxViewport) -> Unit,
) =
    createMapboxViewport(mapView, accessToken, mapOptions, mapboxOptions) { mapboxViewport ->
        mapboxViewport.completeCreate(mapOptions)
        // The caller's callback runs only after completeCreate(mapOptions) has returned.
        callback(mapboxViewport)
    }

//endregion

/** Utility for configuring the Mapbox Settings Service via the Pangea configuration mechanisms */
internal fun MapViewportOptions.setupMapboxSettings() {
    // A settings service is created only when locale or worldView is set. Each non-null value is
    // copied, and a null value leaves the service's setting unchanged.
    if (locale != null || worldView != null) {
        mapboxFactory.createMapboxSettingsService().apply {
            this@setupMapboxSettings.locale?.also { locale = it }
            this@setupMapboxSettings.worldView?.also { worldView = it }
        }
    }
}

/**
 * The when covers both projections, so it needs no else branch.
 */
internal fun MapProjection.toMapbox() = when (this) {
    MapProjection.MERCATOR -> PROJECTION_MERCATOR
    MapProjection.GLOBE -> PROJECTION_GLOBE
}
