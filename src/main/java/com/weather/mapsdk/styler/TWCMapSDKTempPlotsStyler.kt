/*
 * Turns point features that carry a temperature into two map overlays: a text label with the
 * reading and an icon at the feature's center. The style override sends each point feature to the
 * label and icon builders, and any other feature yields no overlays. The icon bitmap is decoded on
 * first use and cached in the bitmap field. The label reads the unit preference from shared
 * preferences on every call.
 */
package com.weather.mapsdk.styler

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.weather.mapsdk.R
import com.weather.mapsdk.enums.TWCMapSDKUnits
import com.weather.mapsdk.utils.celsiusFromFahrenheit
import com.weather.pangea.data.Feature
import com.weather.pangea.data.PointFeature
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.overlay.TextMarker
import com.weather.pangea.visual.Font
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions
import com.weather.pangea.visual.TextStyle
import com.weather.pangea.visual.TextStyleOptions

class TWCMapSDKTempPlotsStyler(
    private val context: Context,
    private val mapboxViewport: MapboxViewport,
) : TWCMapSDKDefaultStyler() {

    companion object {
        const val TempKey = "temp"
        const val TempPlotIconName = "temperature_plot_icon"
    }

    /**
     * Adds the cached icon to the viewport's images under TempPlotIconName on every call, so the
     * style can refer to it by that name. If decoding returns null, the marker is still built but
     * its source name has no image.
     */
    private fun imageMarkerForFeature(feature: PointFeature): ImageMarker {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.temperature_plot_icon)
        }

        bitmap?.let { mapboxViewport.images.add(TempPlotIconName, Image(it)) }
        val style = ImageStyle(ImageStyleOptions().withSource(TempPlotIconName))
        return ImageMarker(feature.bounds.center, OverlayOptions<ImageStyle>().withStyle(style))
    }

    /**
     * Stays null until the first icon is built. A null decode result leaves it null, so the next
     * call tries to decode again.
     */
    private var bitmap: Bitmap? = null

    private fun textForFeature(feature: PointFeature): Overlay {
        val textStyleOptions = TextStyleOptions()
        textStyleOptions.color = Color.BLACK
        textStyleOptions.size = 12.0
        textStyleOptions.font = Font("Open Sans Regular")
        val style = TextStyle(textStyleOptions)

        val overlayOptions = OverlayOptions<TextStyle>().withStyle(style)

        // Only an Int value counts. A missing property, or a value of another numeric type, falls
        // through to the "--" placeholder.
        val temp = feature.properties[TempKey] as? Int
        return temp?.let {

            val t = it.toString()

            val sp: SharedPreferences? = context.getSharedPreferences(
                "MAP_SETTINGS",
                Context.MODE_PRIVATE,
            )

            // Temperatures arrive in Fahrenheit; convert when the user prefers metric units
            val unit = TWCMapSDKUnits.fromInt(
                sp?.getInt("TEMP_UNIT", TWCMapSDKUnits.Imperial.value)
                    ?: TWCMapSDKUnits.Imperial.value,
            )

            // In metric mode, toInt cuts the converted value to an integer by dropping the
            // fraction rather than rounding. Otherwise the original reading string t is shown
            // unchanged.
            TextMarker(
                it.toDouble().celsiusFromFahrenheit()
                    .takeIf { unit == TWCMapSDKUnits.Metric }
                    ?.toInt()
                    ?.toString() ?: t,
                feature.geometry,
                overlayOptions,
            )
        } ?: TextMarker("--", feature.geometry, overlayOptions)
    }

    /**
     * The label comes before the icon in the returned list.
     */
    override fun style(feature: Feature): List<Overlay> {
        return when (feature) {
            is PointFeature -> listOf(
                textForFeature(feature),
                imageMarkerForFeature(feature),
            )
            else -> listOf()
        }
    }
}
