/*
 * A mutable builder of settings for MapboxBasemapStandard, whose secondary constructor reads these
 * fields. Each with-method sets one field and returns the same instance so calls can be chained.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.ExperimentalPangeaApi

public class MapboxBasemapStandardOptions {
    public var lightPreset: LightPreset = LightPreset.CUSTOM
    public var showPlaceLabels: Boolean = true
    /**
     * Read as showPointOfInterestLabels by MapboxBasemapStandard.
     */
    public var showPointOfInterest: Boolean = false
    public var showRoadLabel: Boolean = false
    @Deprecated(
        message = "Roads should not have been plural",
        replaceWith = ReplaceWith("showRoadLabel"),
    )
    /**
     * Has no backing field: reads and writes go through to showRoadLabel, so the two names always
     * agree.
     */
    public var showRoadsLabel: Boolean
        get() = showRoadLabel
        set(value) {
            showRoadLabel = value
        }
    public var showTransitLabels: Boolean = false
    /**
     * Left null, the basemap uses MapboxBasemapStandard.Style.STREETS.
     */
    public var source: String? = null
    public var show3dObjects: Boolean = true
    @ExperimentalPangeaApi
    public var theme: String = MapboxBasemapStandard.Theme.DEFAULT

    @ExperimentalPangeaApi
    public fun withTheme(theme: String): MapboxBasemapStandardOptions {
        this.theme = theme
        return this
    }

    public fun withLightPreset(lightPreset: LightPreset): MapboxBasemapStandardOptions {
        this.lightPreset = lightPreset
        return this
    }

    public fun withShowPlaceLabels(showPlaceLabels: Boolean): MapboxBasemapStandardOptions {
        this.showPlaceLabels = showPlaceLabels
        return this
    }

    /**
     * The parameter name is plural, but the value is stored in showPointOfInterest.
     */
    public fun withShowPointOfInterest(showPointsOfInterest: Boolean): MapboxBasemapStandardOptions {
        this.showPointOfInterest = showPointsOfInterest
        return this
    }

    @Deprecated(
        message = "Roads should not have been plural",
        replaceWith = ReplaceWith("withShowRoadLabel(showRoadsLabel)"),
    )
    /**
     * Has the same effect as withShowRoadLabel, since both write showRoadLabel.
     */
    public fun withShowRoadsLabel(showRoadsLabel: Boolean): MapboxBasemapStandardOptions {
        this.showRoadLabel = showRoadsLabel
        return this
    }

    public fun withShowRoadLabel(showRoadLabel: Boolean): MapboxBasemapStandardOptions {
        this.showRoadLabel = showRoadLabel
        return this
    }

    public fun withShowTransitLabels(showTransitLabels: Boolean): MapboxBasemapStandardOptions {
        this.showTransitLabels = showTransitLabels
        return this
    }

    /**
     * Passing null brings back the Style.STREETS fallback when the basemap is built.
     */
    public fun withSource(source: String?): MapboxBasemapStandardOptions {
        this.source = source
        return this
    }

    public fun withShow3dObjects(show3dObjects: Boolean): MapboxBasemapStandardOptions {
        this.show3dObjects = show3dObjects
        return this
    }
}
