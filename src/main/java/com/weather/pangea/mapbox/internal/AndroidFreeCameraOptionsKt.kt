/*
 * Extension helpers let callers read and set a Mapbox FreeCameraOptions with GeoPoint values
 * instead of Mapbox points, converting through toGeoPoint and toPoint.
 */
@file:JvmName("AndroidFreeCameraOptionsKt")

package com.weather.pangea.mapbox.internal

import com.mapbox.maps.FreeCameraOptions
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.mapbox.toGeoPoint
import com.weather.pangea.mapbox.toPoint

/**
 * Null when the options hold no location.
 */
internal val FreeCameraOptions.loc: GeoPoint?
    get() = location?.toGeoPoint()

internal val FreeCameraOptions.alt: Double?
    get() = altitude

internal fun FreeCameraOptions.lookAt(target: GeoPoint) = lookAtPoint(target.toPoint())

internal fun FreeCameraOptions.setLocation(location: GeoPoint, altitudeMeters: Double) = setLocation(location.toPoint(), altitudeMeters)
