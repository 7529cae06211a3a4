package com.weather.pangea.geography

/**
 * @property zoomLevel The Pangea zoom level for which the [distance] is valid
 * @property distance The minimum distance between items required to display at the
 * given [zoomLevel] and above
 */
data class GeoDeclutterStep(val zoomLevel: Double, val distance: Distance)
