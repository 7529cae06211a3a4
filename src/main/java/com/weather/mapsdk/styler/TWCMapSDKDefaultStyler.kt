package com.weather.mapsdk.styler

import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.feature.FeatureStyler
import com.weather.pangea.overlay.CircleMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.ShapeStyle

/**
 * Base Styler for the MapSDK
 *
 * A styler constructs custom content on a map
 * using the base information stored by a feature.
 *
 */
open class TWCMapSDKDefaultStyler : FeatureStyler {
    /**
     * Ignores the feature: every call returns one circle of radius 100 at (0.0, 0.0) with default
     * options. Subclasses override this.
     */
    override fun style(feature: Feature): List<Overlay> {
        return listOf(
            CircleMarker(
                radius = 100.0,
                geometry = GeoPoint(0.0, 0.0),
                options = OverlayOptions<ShapeStyle>()
            )
        )
    }
}
