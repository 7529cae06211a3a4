/*
 * Forwards host lifecycle callbacks to the wrapped MapView. onCreate and onPause do nothing, so
 * the saved-instance Bundle is never passed to the map.
 */
package com.weather.pangea.mapbox

import android.os.Bundle
import com.mapbox.maps.MapView
import com.weather.pangea.map.EngineViewWrapper

internal class MapboxEngineView(override val view: MapView): EngineViewWrapper {
    override fun onStart() {
        view.onStart()
    }

    override fun onStop() {
        view.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        view.onResume()
    }

    override fun onPause() {
    }

    override fun onDestroy() {
        view.onDestroy()
    }
}
