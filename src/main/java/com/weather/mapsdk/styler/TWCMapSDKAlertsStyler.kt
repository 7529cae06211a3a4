/*
 * Turns alert features into filled, outlined polygon overlays. updateStyles must run first,
 * because it fills the lookup table from AlertStyle entries keyed by phenomena, significance and
 * country code. style then builds the same kind of key from the feature's properties and remaps
 * countries outside the listed five to "EU". It draws only polygon or multipolygon geometry. A
 * feature with no matching style gets no overlays.
 */
package com.weather.mapsdk.styler

import android.graphics.Color

import com.weather.mapsdk.utils.xml.AlertStyle
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.layer.feature.FeatureStyler
import com.weather.pangea.overlay.MultiPolygonPath
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.overlay.PolygonPath
import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.FillStyleOptions
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.StrokeStyleOptions

class TWCMapSDKAlertsStyler : FeatureStyler {

    /**
     * Shared by updateStyles and style; it stays empty until updateStyles runs, so style returns
     * an empty list before then.
     */
    private val styleMap = mutableMapOf<AlertKey, OverlayOptions<ShapeStyle>>()

    fun updateStyles(styles: List<AlertStyle>) {
        // Clearing first makes each call replace the whole table; when two entries share a key,
        // the later one wins.
        styleMap.clear()
        for (partnerStyle in styles) {
            val key = AlertKey(
                phenomena = partnerStyle.phenomena,
                significance = partnerStyle.significance,
                countryCode = partnerStyle.countryCode
            )
            val pangeaStyle = ShapeStyle(
                FillStyle(
                    FillStyleOptions()
                        .withColor(colorFromHexString(partnerStyle.fillColor))
                        .withOpacity(partnerStyle.fillOpacity)
                ),
                StrokeStyle(
                    StrokeStyleOptions()
                        .withColor(colorFromHexString(partnerStyle.strokeColor))
                        .withWidth(partnerStyle.strokeThickness)
                )
            )
            // The entry's priority becomes the overlay sort index, which orders overlapping
            // alerts.
            val options = OverlayOptions<ShapeStyle>()
                .withStyle(pangeaStyle)
                .withSortIndex(partnerStyle.priority)

            styleMap[key] = options
        }
    }

    override fun style(feature: Feature): List<Overlay> {
        val props = feature.properties
        val cc = props["countryCode"]
        var lookup = feature.alertKey()
        // Countries without their own styles fall back to the "EU" styles
        if (cc != "US" && cc != "CA" && cc != "AU" && cc != "KR" && cc != "JP") {
            lookup = feature.alertKey()?.let {
                // A null country code yields no key, although alertKey already returns null in
                // that case. For example, a feature with countryCode "FR" and phenomena "FL" is
                // looked up as (FL, its significance, "EU").
                if (cc != null) {
                    AlertKey(phenomena = it.phenomena, significance = it.significance,
                        countryCode = "EU"
                    )
                } else null
            }
        }
        // A missing key or a key with no registered style ends the call with an empty list.
        val style = lookup?.let { styleMap[it] } ?: return emptyList()
        val geometry = feature.geometry
        return when (geometry) {
            is GeoPolygon -> listOf(PolygonPath(geometry, style))
            is MultiGeoPolygon -> listOf(MultiPolygonPath(geometry, style))
            else -> emptyList()
        }
    }

    /**
     * Takes the last six hex digits as RGB; for example, "#FF8800" gives red 255, green 136 and
     * blue 0, with alpha 1.0 giving 255. An 8-digit value loses its top byte. Text that cannot be
     * parsed returns -1, which as an ARGB int is opaque white.
     */
    fun colorFromHexString(hex: String, alpha: Double = 1.0) : Int {
        val color = hex.trim().replace("#", "")
        return try {
            val rgb = color.toLong(16)
            val red = ((rgb shr 16) and 0xFF).toInt()
            val green = ((rgb shr 8) and 0xFF).toInt()
            val blue = (rgb and 0xFF).toInt()
            Color.argb((alpha * 255).toInt(), red, green, blue)
        } catch (e: Exception) {
            -1
        }
    }
}
