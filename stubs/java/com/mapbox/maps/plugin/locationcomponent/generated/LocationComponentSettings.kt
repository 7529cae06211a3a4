// Stand-in for the Mapbox Maps SDK (not served): the settings of the location puck.
package com.mapbox.maps.plugin.locationcomponent.generated

import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing

class LocationComponentSettings private constructor(builder: Builder) {
    val enabled = builder.enabled
    val pulsingEnabled = builder.pulsingEnabled
    val pulsingColor = builder.pulsingColor
    val showAccuracyRing = builder.showAccuracyRing
    val accuracyRingColor = builder.accuracyRingColor
    val accuracyRingBorderColor = builder.accuracyRingBorderColor
    val layerBelow = builder.layerBelow
    val puckBearingEnabled = builder.puckBearingEnabled
    val puckBearing = builder.puckBearing
    val slot = builder.slot
    val locationPuck = builder.locationPuck

    fun toBuilder(): Builder = Builder().also {
        it.enabled = enabled
        it.pulsingEnabled = pulsingEnabled
        it.pulsingColor = pulsingColor
        it.showAccuracyRing = showAccuracyRing
        it.accuracyRingColor = accuracyRingColor
        it.accuracyRingBorderColor = accuracyRingBorderColor
        it.layerBelow = layerBelow
        it.puckBearingEnabled = puckBearingEnabled
        it.puckBearing = puckBearing
        it.slot = slot
        it.locationPuck = locationPuck
    }

    class Builder {
        var enabled: Boolean = false
        var pulsingEnabled: Boolean = false
        var pulsingColor: Int = 0xFF4A90E2.toInt()
        var showAccuracyRing: Boolean = false
        var accuracyRingColor: Int = 0x4D89CFF0
        var accuracyRingBorderColor: Int = 0x4D89CFF0
        var layerBelow: String? = null
        var puckBearingEnabled: Boolean = false
        var puckBearing: PuckBearing = PuckBearing.HEADING
        var slot: String? = null
        var locationPuck: LocationPuck2D = LocationPuck2D()

        fun build(): LocationComponentSettings = LocationComponentSettings(this)
    }
}
