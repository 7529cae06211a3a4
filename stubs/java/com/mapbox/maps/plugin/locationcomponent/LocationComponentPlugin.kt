// Stand-in for the Mapbox Maps SDK (not served): the location puck of a map view. It keeps its settings and
// listeners; without a location provider it reports no positions.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.PuckBearing
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

fun interface OnIndicatorBearingChangedListener {
    fun onIndicatorBearingChanged(bearing: Double)
}

class LocationComponentPlugin internal constructor() {
    private var settings = LocationComponentSettings.Builder().build()
    private val positionListeners = CopyOnWriteArrayList<OnIndicatorPositionChangedListener>()
    private val bearingListeners = CopyOnWriteArrayList<OnIndicatorBearingChangedListener>()

    var enabled: Boolean
        get() = settings.enabled
        set(value) { updateSettings { enabled = value } }
    var puckBearingEnabled: Boolean
        get() = settings.puckBearingEnabled
        set(value) { updateSettings { puckBearingEnabled = value } }
    var puckBearing: PuckBearing
        get() = settings.puckBearing
        set(value) { updateSettings { puckBearing = value } }
    var layerBelow: String?
        get() = settings.layerBelow
        set(value) { updateSettings { layerBelow = value } }

    fun getSettings(): LocationComponentSettings = settings

    /**
     * Only swaps in a rebuilt copy of the settings; the SDK's plugin also applies them to the puck
     * it draws.
     */
    fun updateSettings(block: LocationComponentSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }

    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.add(listener)
    }

    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.remove(listener)
    }

    /** Moves the puck, as a location provider would, and tells the listeners. */
    fun updatePosition(point: Point, bearing: Double? = null) {
        // The SDK's plugin has no public call like this; here position listeners hear first, and
        // bearing listeners only when a bearing is given.
        positionListeners.forEach { it.onIndicatorPositionChanged(point) }
        bearing?.let { value -> bearingListeners.forEach { it.onIndicatorBearingChanged(value) } }
    }
}

object LocationComponentUtils {
    @JvmStatic
    fun getLocationComponent(mapView: MapView): LocationComponentPlugin = mapView.locationPlugin
}

val MapView.location: LocationComponentPlugin get() = LocationComponentUtils.getLocationComponent(this)
