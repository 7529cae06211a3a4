/*
 * Draws each earthquake feature as an image marker at the center of its bounds. Age, measured from
 * the "validTime" property in milliseconds against the current clock, picks one of four icon
 * names. Magnitude scales the icon linearly from 0.6 upward. Every style call registers all four
 * drawables with the viewport's image store under those names, so the marker's source name can
 * resolve.
 */
package com.weather.mapsdk.styler

import android.content.Context

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.weather.mapsdk.R
import com.weather.mapsdk.utils.toBitmap
import com.weather.pangea.data.Feature
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions

import java.util.Date

import kotlin.math.max

/**
 * Styler for Earthquakes
 *
 * @param context an android context from a view or a parent context.
 */
class TWCMapSDKEarthquakeStyler(
    private val context: Context,
    private val mapboxViewport: MapboxViewport
) : TWCMapSDKDefaultStyler() {

    companion object {
        const val Magnitude = "mag"
        const val ValidTime = "validTime"
        /**
         * Converts seconds to hours; for example, 7200 s × (1/3600) = 2.0 hours.
         */
        const val SecondsToHours = 1.0/3600.0
        const val EarthquakeIconNameDate1 = "earthquake_date1"
        const val EarthquakeIconNameDate2 = "earthquake_date2"
        const val EarthquakeIconNameDate3 = "earthquake_date3"
        const val EarthquakeIconNameDate4 = "earthquake_date4"
        const val RadiusMinIcon = 0.6
        const val RadiusMaxIcon = 1.4
        const val MagnitudeMin = 1.5
        const val MagnitudeMax = 10.0
    }

    private fun imageMarkerForFeature(feature: Feature): ImageMarker {
        val iconName = feature.getIconNameForFeature()

        // Each call rasterizes and re-adds all four icons again; a drawable that fails to load or
        // convert is skipped.
        for ((assetName, assetRId) in mapOf(
            EarthquakeIconNameDate1 to R.drawable.map_earthquake_date1,
            EarthquakeIconNameDate2 to R.drawable.map_earthquake_date2,
            EarthquakeIconNameDate3 to R.drawable.map_earthquake_date3,
            EarthquakeIconNameDate4 to R.drawable.map_earthquake_date4
        )) {
            VectorDrawableCompat.create(context.resources, assetRId, context.theme)
                ?.toBitmap()?.also { bitmap ->
                    mapboxViewport.images.add(assetName, Image(bitmap))
                }
        }
        val radius = feature.getRadiusForFeature(RadiusMinIcon, RadiusMaxIcon)
        val imageStyle = ImageStyle(ImageStyleOptions()
            .withSource(iconName)
            .withScale(radius))

        return ImageMarker(
            geometry = feature.bounds.center,
            options = OverlayOptions<ImageStyle>().withStyle(imageStyle)
        )
    }

    override fun style(feature: Feature): List<Overlay> {
        return listOf(imageMarkerForFeature(feature))
    }

    /**
     * The magnitude value must be stored as a Double; an Int, a missing value or any other type
     * falls back to 0.0, which gives the smallest icon.
     */
    private val Feature.magnitude get() = properties[TWCMapSDKEarthquakeStyler.Magnitude] as? Double ?: 0.0
    /**
     * A missing or non-Long validTime becomes 0, so its age is measured from the epoch and it
     * always gets the oldest icon.
     */
    private val Feature.validTimeMS get() = properties[ValidTime] as? Long ?: 0L
    private val Feature.ageHours get() = getAgeHoursForValidTimeMS(validTimeMS)

    private fun getAgeHoursForValidTimeMS(validTimeMS: Long) : Double {
        val now = Date()
        // Both times are truncated to whole seconds before subtracting; for example, a 9000 s
        // difference gives 2.5 hours.
        val validTimeS = validTimeMS/1000
        val nowS = now.time/1000
        return (nowS - validTimeS) * SecondsToHours
    }

    private fun Feature.getRadiusForFeature(radiusMin: Double,  radiusMax: Double): Double {
        // Magnitudes below 1.5 clamp to 1.5, which gives radiusMin. For example, magnitude 5.75
        // gives 0.6 + 4.25 × (0.8 / 8.5) = 1.0, and magnitude 10 gives 1.4. The value is not
        // clamped above, so larger magnitudes grow past radiusMax.
        val magnitude = max(MagnitudeMin, magnitude)
        return (magnitude-MagnitudeMin) * ((radiusMax-radiusMin) / (MagnitudeMax-MagnitudeMin)) + radiusMin
    }

    private fun Feature.getIconNameForFeature() : String {
        val ageHours = ageHours
        return when {
            // Under 6 hours maps to date1, 6 to under 12 to date2 and 12 to under 24 to date3;
            // everything older maps to date4. A future validTime gives a negative age and
            // therefore date1.
            ageHours < 6 -> EarthquakeIconNameDate1
            ageHours < 12 -> EarthquakeIconNameDate2
            ageHours < 24 -> EarthquakeIconNameDate3
            else -> EarthquakeIconNameDate4
        }
    }
}
