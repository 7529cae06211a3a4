// Stand-in for the Mapbox Maps SDK (not served): which touch gestures move the map.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView

class GesturesPlugin internal constructor() {
    var scrollEnabled: Boolean = true
    var rotateEnabled: Boolean = true
    var pitchEnabled: Boolean = true
    var pinchToZoomEnabled: Boolean = true
    var quickZoomEnabled: Boolean = true
    var doubleTapToZoomInEnabled: Boolean = true
    var doubleTouchToZoomOutEnabled: Boolean = true
}

val MapView.gestures: GesturesPlugin get() = gesturesPlugin
