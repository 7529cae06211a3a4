/*
 * Draws point features as a lightning icon whose opacity fades with strike age. The icon is
 * rasterized once and cached in bitmap. It is re-added to the viewport's image store on every call
 * under LightningIconName, so the marker can reference it. Features that are not points produce no
 * overlay.
 */
package com.weather.mapsdk.styler

import android.content.Context
import android.graphics.Bitmap

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.weather.mapsdk.R
import com.weather.mapsdk.utils.toBitmap
import com.weather.pangea.data.Feature
import com.weather.pangea.data.PointFeature
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions

import java.util.concurrent.TimeUnit

/**
 * Styler for Lightning
 *
 * @param context an android context from a view or a parent context.
 */
class TWCMapSDKLightningStyler(
    private val context: Context,
    private val mapboxViewport: MapboxViewport
) : TWCMapSDKDefaultStyler() {

    companion object {
        const val LightningIconName = "map_lightening"
    }
    private var bitmap: Bitmap? = null

    private fun PointFeature.featureAgeInMinutes(): Long {
        // A missing or non-Long validTime counts as age 0 and so gets full opacity. Ages are whole
        // minutes, truncated.
        val validTime = properties["validTime"] as? Long ?: return 0
        return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - validTime)
    }



    private fun imageMarkerForFeature(feature: PointFeature): ImageMarker {
        if (bitmap == null) {
            VectorDrawableCompat.create(context.resources, R.drawable.map_lightning, context.theme)
                ?.toBitmap()?.let { bitmap = it }
        }
        bitmap?.let { mapboxViewport.images.add(LightningIconName, Image(it)) }
        val age = feature.featureAgeInMinutes()
        // Opacity is 1.0 up to 5 minutes and drops to 0.7 at 6 minutes, since x = 0.1 gives 0.75 −
        // 0.05. It reaches 0.25 at 15 minutes and is 0.0 after that. A negative age from a future
        // validTime also gives 1.0.
        val opacity = when {
            age <= 5 -> 1.0
            age <= 15 -> {
                val x = (age.toDouble() - 5.0) / 10.0
                0.75 - x * 0.5
            }
            else -> 0.0
        }

        val imageStyle = ImageStyle(
            ImageStyleOptions()
                .withSource(LightningIconName)
                .withOpacity(opacity)
        )
        return ImageMarker(geometry = feature.bounds.center,
            options = OverlayOptions<ImageStyle>().withStyle(imageStyle))
    }

    override fun style(feature: Feature): List<Overlay> {
        return if (feature is PointFeature) listOf(imageMarkerForFeature(feature)) else emptyList()
    }
}
