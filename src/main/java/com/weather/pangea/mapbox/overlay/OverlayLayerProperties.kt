/*
 * Holds mutable, layer-wide rendering settings for overlays. Most values come from the
 * constructor, while a few defaulted fields are overwritten by processOverlay from an overlay's
 * style. Each call looks at the style type and copies only the fields that belong to that type, so
 * settings for other style kinds stay as they were. After repeated calls, each field holds the
 * value from the most recently processed overlay of its kind.
 */
package com.weather.pangea.mapbox.overlay

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Padding
import com.weather.pangea.map.Surface
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.Direction
import com.weather.pangea.visual.FillExtrusionStyle
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineCap
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import com.weather.pangea.visual.TextStyle

/**
 * The defaulted properties are the ones processOverlay replaces; the others keep whatever the
 * constructor or other code in the module assigns.
 */
data class OverlayLayerProperties(

        internal var layerOpacity: Double,
        internal var layerFadeIn: DoubleRange?,
        internal var layerFadeOut: DoubleRange?,
        internal var imageOverlapEnabled: Boolean,
        internal var textOverlapEnabled: Boolean,
        internal var imageCollisionPadding: Double,
        internal var textCollisionPadding: Double,
        internal var pitchAlignment: Surface,
        internal var pitchScale: Boolean,
        internal var rotationAlignment: Surface,
        internal var textKeepUpright: Boolean,
        internal var textLineRepeat: Double,
        internal var textLineCentered: Boolean,

        internal var circleScale: CircleScale,
        internal var lineScale: LineScale,
        internal var imageScale: ImageScale,
        internal var textScale: TextScale,
        internal var polygonScale: PolygonScale,
        internal var extrusionOpacity: Double = 1.0,

        internal var lineCap: LineCap = LineCap.BUTT,
        internal var lineDashArray: List<Double>? = null,
        internal var textFit: Direction = Direction.NONE,
        internal var textBackgroundPadding: Padding = Padding.NONE,
        internal var textLineHeight: Double = 1.2
) {
    /**
     * The when has no else branch, so a style that is not one of the three handled types leaves
     * every property unchanged.
     */
    internal fun processOverlay(overlay: Overlay) {
        val overlayStyle = overlay.style
        when(overlayStyle) {
            is FillExtrusionStyle -> extrusionOpacity = overlayStyle.fill.opacity
            is LineStyle -> {
                // A null dash array resets lineDashArray to null, clearing a pattern left by an
                // earlier line overlay; dashes of 4.0 and 2.0 at width 2.0 are stored as 2.0 and
                // 1.0.
                lineCap = overlayStyle.cap
                // Dash lengths are expressed relative to the line width
                lineDashArray = overlayStyle.dashArray?.map { it / overlayStyle.width }
            }
            is TextStyle -> {
                textFit = overlayStyle.fit
                textBackgroundPadding = overlayStyle.padding
                textLineHeight = overlayStyle.lineHeight
            }
        }
    }
}
