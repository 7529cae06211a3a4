/*
 * Controls the Mapbox location component through a MapboxLocationPlugin wrapper. These extensions
 * turn the component and its bearing on or off, choose the bearing source and set the layer the
 * indicator sits below. They also convert indicator callbacks into plain GeoPoint or Double
 * listeners returned as disposables, and apply or hide the puck appearance. Bearing sources are
 * exposed as Any so callers need no PuckBearing type; setBearingSource casts them back.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.geojson.Point
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.R
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.mapbox.toGeoPoint

internal const val LOCATION_LAYER_ID = "mapbox-location-indicator-layer"

/**
 * Typed as Any so callers can pass them without the PuckBearing type; setBearingSource casts back,
 * so any other value passed there throws ClassCastException.
 */
internal val PUCK_BEARING_COURSE: Any = PuckBearing.COURSE
internal val PUCK_BEARING_HEADING: Any = PuckBearing.HEADING

internal fun MapboxLocationPlugin.enable() {
    plugin.enabled = true
}

internal fun MapboxLocationPlugin.disable() {
    plugin.enabled = false
}

internal fun MapboxLocationPlugin.enableBearing() {
    plugin.puckBearingEnabled = true
}

internal fun MapboxLocationPlugin.disableBearing() {
    plugin.puckBearingEnabled = false
}

internal fun MapboxLocationPlugin.moveBelow(style: Style, layerAboveId: String?) {
    // Only the layer id is forwarded to the plugin, and a null id is passed through unchanged.
    plugin.layerBelow = layerAboveId
}

internal fun MapboxLocationPlugin.setBearingSource(source: Any) {
    plugin.puckBearing = source as PuckBearing
}

internal fun MapboxLocationPlugin.subscribeIndicatorPositionChanges(listener: (GeoPoint) -> Unit): Disposable {
    // The lambda is wrapped in a Mapbox listener that converts each Point to a GeoPoint; the same
    // object is kept so disposal removes exactly this registration.
    val androidListener = object : OnIndicatorPositionChangedListener {
        override fun onIndicatorPositionChanged(point: Point) {
            listener(point.toGeoPoint())
        }
    }
    plugin.addOnIndicatorPositionChangedListener(androidListener)

    // Disposing unregisters the listener; until then the plugin keeps calling it.
    return SimpleDisposable(onDispose = {
        plugin.removeOnIndicatorPositionChangedListener(androidListener)
    })
}

internal fun MapboxLocationPlugin.subscribeIndicatorBearingChanges(listener: (Double) -> Unit): Disposable {
    val androidListener = object : OnIndicatorBearingChangedListener {
        override fun onIndicatorBearingChanged(bearing: Double) {
            listener(bearing)
        }
    }
    plugin.addOnIndicatorBearingChangedListener(androidListener)

    return SimpleDisposable(onDispose = {
        plugin.removeOnIndicatorBearingChangedListener(androidListener)
    })
}

internal fun MapboxLocationPlugin.configurePuck(puck: PuckConfiguration?) {
    // A null puck hides the indicator through its settings instead of disabling the plugin, so the
    // enabled flag set by enable/disable is left as it was.
    if (puck == null) {
        plugin.updateSettings {
            hide()
        }
    } else {
        plugin.updateSettings {
            show(puck)
        }
    }
}

private fun LocationComponentSettings.Builder.hide() {
    showAccuracyRing = false
    pulsingEnabled = false
    // All three images are null, so the puck draws nothing while the ring and pulse are off.
    locationPuck = LocationPuck2D(
        topImage = null,
        bearingImage = null,
        shadowImage = null
    )
}

private fun LocationComponentSettings.Builder.show(puck: PuckConfiguration) {
    accuracyRingColor = puck.accuracyRingColor
    accuracyRingBorderColor = puck.accuracyRingBorderColor
    showAccuracyRing = puck.accuracyRingEnabled
    pulsingColor = puck.pulsingColor
    pulsingEnabled = puck.pulsingEnabled
    slot = puck.slot
    // Each image falls back to the matching Mapbox default drawable when its PuckImage asks for
    // the default.
    locationPuck = LocationPuck2D(
        topImage = puck.topImage.toImageHolder(R.drawable.mapbox_user_icon),
        bearingImage = puck.bearingImage.toImageHolder(R.drawable.mapbox_user_bearing_icon),
        shadowImage = puck.shadowImage.toImageHolder(R.drawable.mapbox_user_stroke_icon),
        opacity = puck.opacity.toFloat() // Set image opacity
    )
}

private fun PuckImage.toImageHolder(defaultId: Int): ImageHolder? {
    // useDefault takes precedence over any supplied image; otherwise a null image gives a null
    // holder, so that part of the puck has no image.
    return if (useDefault) {
        ImageHolder.from(defaultId)
    } else {
        image?.let { ImageHolder.from(it) }
    }
}
