package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi

/**
 * The camera of the frame being drawn: the view size, its center, bearing, pitch and (Pangea) zoom,
 * and the matrices that project the world into the view.
 */
@InternalPangeaApi
class MapScene(
    val fieldOfView: Double,
    val width: Double,
    val height: Double,
    val latitude: Double,
    val longitude: Double,
    val bearing: Double,
    val pitch: Double,
    val zoom: Double,
    val projectionMatrix: List<Double>,
    val modelMatrix: List<Double>,
    val transitionMatrix: List<Double>,
    val transitionPhase: Double,
) {
    val zoomLevel: Double
        get() = zoom
}
