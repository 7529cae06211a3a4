/*
 * An immutable description of a standard basemap: its light preset, label toggles, style source,
 * theme and 3D objects. It can be built directly with defaults, from a mutable
 * MapboxBasemapStandardOptions, or through shorter constructors that fill in the remaining fields.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.ExperimentalPangeaApi

public data class MapboxBasemapStandard(
    val lightPreset: LightPreset = LightPreset.CUSTOM,
    val showPlaceLabels: Boolean = true,
    val showPointOfInterestLabels: Boolean = false,
    val showRoadLabels: Boolean = false,
    val showTransitLabels: Boolean = false,
    val source: String = Style.STREETS,
    @property:ExperimentalPangeaApi val theme: String = Theme.DEFAULT,
    val show3dObjects: Boolean = true,
) {
    /**
     * Maps the differently named option fields onto the constructor's parameters, so
     * showPointOfInterest becomes showPointOfInterestLabels and showRoadLabel becomes
     * showRoadLabels. A null source falls back to Style.STREETS.
     */
    public constructor(options: MapboxBasemapStandardOptions) : this(
        options.lightPreset,
        options.showPlaceLabels,
        options.showPointOfInterest,
        options.showRoadLabel,
        options.showTransitLabels,
        options.source ?: Style.STREETS,
        options.theme,
        options.show3dObjects,
    )

    /**
     * Passes seven arguments, so show3dObjects keeps its default of true. The source is
     * Style.STREETS and the theme is Theme.DEFAULT.
     */
    public constructor(
        lightPreset: LightPreset,
        showPlaceLabels: Boolean,
        showPointOfInterestLabels: Boolean,
        showRoadLabels: Boolean,
        showTransitLabels: Boolean,
    ) : this(
        lightPreset,
        showPlaceLabels,
        showPointOfInterestLabels,
        showRoadLabels,
        showTransitLabels,
        Style.STREETS,
        Theme.DEFAULT,
    )

    /**
     * Same as the five-label constructor, but with a caller-chosen source; show3dObjects stays
     * true.
     */
    public constructor(
        lightPreset: LightPreset,
        showPlaceLabels: Boolean,
        showPointOfInterestLabels: Boolean,
        showRoadLabels: Boolean,
        showTransitLabels: Boolean,
        source: String,
    ) : this(
        lightPreset,
        showPlaceLabels,
        showPointOfInterestLabels,
        showRoadLabels,
        showTransitLabels,
        source,
        Theme.DEFAULT,
    )

    public companion object {
        @Deprecated(
            message = "Use STREETS",
            replaceWith = ReplaceWith("MapboxBasemapStandard.Style.STREETS"),
        )
        // Holds the same string as Style.STREETS.
        public const val STREETS: String = "mapbox://styles/mapbox/standard"
    }

    public object Style {
        public const val STREETS: String = "mapbox://styles/mapbox/standard"
        @ExperimentalPangeaApi
        public const val SATELLITE: String = "mapbox://styles/mapbox/standard-satellite"
    }

    /**
     * These are the values for the theme property; DEFAULT is what both constructors and the
     * options class start with.
     */
    @ExperimentalPangeaApi
    public object Theme {
        @ExperimentalPangeaApi
        public const val DEFAULT: String = "default"

        @ExperimentalPangeaApi
        public const val MONOCHROMATIC: String = "monochrome"

        @ExperimentalPangeaApi
        public const val FADED: String = "faded"
    }

}
