/*
 * Passes each engine-neutral gesture toggle straight to the Mapbox gestures plugin of the wrapped
 * MapView. No state is kept here, so every call takes effect at once and the latest call wins.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.gestures.gestures
import com.weather.pangea.map.EngineBehaviors

internal class MapboxBehaviors(private val mapView: MapView): EngineBehaviors {
    override fun setEngineDraggingEnabled(enabled: Boolean) {
        mapView.gestures.scrollEnabled = enabled
    }

    override fun setEngineZoomingEnabled(enabled: Boolean) {
        // Zooming is split over four separate Mapbox gestures, so all four are set together;
        // leaving any one on would still let the user zoom.
        with (mapView.gestures) {
            doubleTapToZoomInEnabled = enabled
            doubleTouchToZoomOutEnabled = enabled
            quickZoomEnabled = enabled
            pinchToZoomEnabled = enabled
        }
    }

    override fun setEngineTiltingEnabled(enabled: Boolean) {
        mapView.gestures.pitchEnabled = enabled
    }

    override fun setEngineRotatingEnabled(enabled: Boolean) {
        mapView.gestures.rotateEnabled = enabled
    }
}
