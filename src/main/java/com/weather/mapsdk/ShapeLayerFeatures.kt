/*
 * Turns the hits of one map layer at a point into SDK features and adds them to a shared set.
 * Overlay and feature layers are handled alike: alert layers get a category and fill colour from
 * the parsed alert styles, matched on phenomena and significance, while other layers must pass the
 * layer id checks. Every added feature carries the layer id under "id", and its properties are
 * passed through the callouts helper first. Layers of any other type add nothing.
 */
package com.weather.mapsdk

import com.weather.mapsdk.utils.CalloutsHelper
import com.weather.mapsdk.utils.xml.AlertStyle
import com.weather.pangea.core.Point
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.overlay.OverlayLayer

internal suspend fun TWCMapView.shapeLayerFeatures(
    layer: Layer, point: Point,
    alertStyles: List<AlertStyle>,
    localFeatures: MutableSet<TWCMapSDKFeature>,
) {
    when (layer) {
        is OverlayLayer -> {
            layer.awaitInspect(point).forEach { overlay ->
                overlay.feature?.let { mbxFeature ->
                    // alert layers are matched by a part of their id
                    if (layer.id.contains("Alerts Layer")) {
                        // toMutableMap builds a new map, so the keys added below are not written
                        // into the feature's own properties.
                        val alertsMap = mbxFeature.properties.toMutableMap()

                        // The first style whose phenomena and significance both equal the string
                        // form of the properties is used; with no match, category and fillColor
                        // are not added.
                        val alertStyle = alertStyles.find {
                            it.phenomena == alertsMap["phenomena"].toString() &&
                                it.significance == alertsMap["significance"].toString()
                        }
                        val category = alertStyle?.category
                        val fillColor = alertStyle?.fillColor
                        if (category != null) alertsMap["category"] = category.name
                        // The style colour gets a leading # and is uppercased, so ff0000 becomes
                        // "#FF0000".
                        if (fillColor != null) alertsMap["fillColor"] = "#$fillColor".uppercase()
                        // The layer id replaces any "id" the feature already had.
                        alertsMap["id"] = layer.id

                        // Without a detailKey property, the alert feature gets an empty detail
                        // key.
                        val detailKey = if (alertsMap.containsKey("detailKey")) alertsMap["detailKey"] as String else ""
                        val alertFeature = TWCMapSDKAlertFeature(
                            CalloutsHelper.updateCalloutsData(context, alertsMap),
                            detailKey
                        )
                        localFeatures.add(alertFeature)
                    } else {
                        val properties = mbxFeature.properties.toMutableMap()

                        // Non-alert overlay hits are kept when the layer id passes isValidType or
                        // the properties pass isLocalRadar; other hits are dropped.
                        if (isValidType(layer.id) || isLocalRadar(properties)) {
                            properties["id"] = layer.id
                            localFeatures.add(TWCMapSDKFeature(CalloutsHelper.updateCalloutsData(context, properties)))
                        }
                    }
                }
            }
        }
        is FeatureLayer -> {
            // A hit here may have no feature, and the null-safe calls below skip such hits.
            layer.awaitInspect(point).forEach { overlay ->
                val mbxFeature = overlay.feature

                // alert layers are matched by a part of their id
                if (layer.id.contains("Alerts Layer")) {
                    val alertsMap = mbxFeature?.properties?.toMutableMap()
                    alertsMap?.let { alertMap ->
                        val alertStyle = alertStyles.find {
                            it.phenomena == alertMap["phenomena"].toString() &&
                                it.significance == alertMap["significance"].toString()
                        }
                        val category = alertStyle?.category
                        val fillColor = alertStyle?.fillColor
                        if (category != null) alertMap["category"] = category.name
                        if (fillColor != null) alertMap["fillColor"] = "#$fillColor".uppercase()
                        alertMap["id"] = layer.id

                        val detailKey = if (alertMap.containsKey("detailKey")) alertMap["detailKey"] as String else ""
                        val alertFeature = TWCMapSDKAlertFeature(
                            CalloutsHelper.updateCalloutsData(context, alertMap),
                            detailKey
                        )
                        localFeatures.add(alertFeature)
                    }
                } else {
                    val properties = mbxFeature?.properties?.toMutableMap()
                    properties?.let { prop ->
                        if (isValidType(layer.id)) {
                            prop["id"] = layer.id

                            // Tropical track layers keep only forecast and history position
                            // points; other storm feature types add nothing.
                            if (layer.id.contains("TropicalTracks")) {
                                if (prop["stormFeatureType"].toString() == "ForecastPosition" ||
                                    prop["stormFeatureType"].toString() == "HistoryPosition"
                                ) {
                                    // The position is the centre of the feature's bounds.
                                    val trackPointLocation = mapOf(
                                        "latitude" to mbxFeature!!.bounds.center.latitude,
                                        "longitude" to mbxFeature.bounds.center.longitude
                                    )
                                    // The map is stored in its toString form, for example
                                    // "{latitude=25.1, longitude=-80.2}".
                                    prop["track_point_location"] = trackPointLocation.toString()
                                    localFeatures.add(TWCMapSDKFeature(CalloutsHelper.updateCalloutsData(context, prop)))
                                }
                            } else {
                                localFeatures.add(TWCMapSDKFeature(CalloutsHelper.updateCalloutsData(context, prop)))
                            }
                        }
                    }
                }
            }
        }
    }
}
