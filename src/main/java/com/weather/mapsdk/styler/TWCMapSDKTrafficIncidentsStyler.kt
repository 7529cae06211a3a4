/*
 * Draws each traffic incident point as a scaled icon chosen by the incident's type code. The style
 * override sends point features to the marker builder and returns nothing for other features. The
 * builder looks up an image name and a vector drawable for the same type. It then rasterizes the
 * drawable and adds it to the viewport under that name, which the marker style then uses as its
 * source.
 */
package com.weather.mapsdk.styler

import android.content.Context
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.weather.mapsdk.R
import com.weather.mapsdk.utils.toBitmap
import com.weather.pangea.core.Point
import com.weather.pangea.data.Feature
import com.weather.pangea.data.PointFeature
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions

class TWCMapSDKTrafficIncidentsStyler(
    private val context: Context,
    private val mapboxViewport: MapboxViewport,
) : TWCMapSDKDefaultStyler() {

    /**
     * The type property must be a string matching an enum code. A missing, non-string or unknown
     * value falls back to the incident drawable. For example, the string "6" gives the police
     * icon, while an Int 6 gives the incident one.
     */
    private fun getResourceFromInrixType(feature: PointFeature): Int {
        val type = feature.properties["type"] as? String
        val incidentType = TrafficIncidentType.values().singleOrNull { it.type == type }
        return when (incidentType) {
            TrafficIncidentType.Construction -> R.drawable.map_traffic_con
            TrafficIncidentType.Event -> R.drawable.map_traffic_event
            TrafficIncidentType.Flow -> R.drawable.map_traffic_flow
            TrafficIncidentType.Incident -> R.drawable.map_traffic_incident
            TrafficIncidentType.Weather -> R.drawable.map_traffic_weather
            TrafficIncidentType.Police -> R.drawable.map_traffic_police
            else -> R.drawable.map_traffic_incident
        }
    }

    /**
     * Must map each type to the name paired with the drawable chosen above, because this name is
     * the key the image is added and looked up under.
     */
    private fun getNameFromInrixType(feature: PointFeature): String {
        val type = feature.properties["type"] as? String
        val incidentType = TrafficIncidentType.values().singleOrNull { it.type == type }
        return when (incidentType) {
            TrafficIncidentType.Construction -> "map_traffic_con"
            TrafficIncidentType.Event -> "map_traffic_event"
            TrafficIncidentType.Flow -> "map_traffic_flow"
            TrafficIncidentType.Incident -> "map_traffic_incident"
            TrafficIncidentType.Weather -> "map_traffic_weather"
            TrafficIncidentType.Police -> "map_traffic_police"
            else -> "map_traffic_incident"
        }
    }

    private fun imageMarkerForFeature(feature: PointFeature): ImageMarker {
        val imageName = getNameFromInrixType(feature)
        // The drawable is created and rasterized again on every call, and each call adds the image
        // under the same name again. A null drawable skips the add.
        val bitmap = VectorDrawableCompat.create(context.resources, getResourceFromInrixType(feature), context.theme)?.toBitmap()
        bitmap?.let { mapboxViewport.images.add(imageName, Image(it)) }
        // The icon is drawn 1.7 times larger and offset by -12.5 on the y axis.
        val style = ImageStyle(ImageStyleOptions().withScale(1.7).withOffset(Point(0.0, -12.5)).withSource(imageName))
        return ImageMarker(feature.bounds.center, OverlayOptions<ImageStyle>().withStyle(style))
    }

    override fun style(feature: Feature): List<Overlay> {
        return when (feature) {
            is PointFeature -> listOf(imageMarkerForFeature(feature))
            else -> listOf()
        }
    }

    /**
     * Each code appears once, so singleOrNull finds at most one match per type string.
     */
    enum class TrafficIncidentType(val type: String) {
        Construction("1"),
        Event("2"),
        Flow("3"),
        Incident("4"),
        Weather("5"),
        Police("6"),
    }
}
