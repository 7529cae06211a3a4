/*
 * Maps a feature's geometry type to one matching default overlay.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.MultiGeoCircle
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.overlay.CircleMarker
import com.weather.pangea.overlay.CirclePath
import com.weather.pangea.overlay.LinePath
import com.weather.pangea.overlay.MultiCircleMarker
import com.weather.pangea.overlay.MultiCirclePath
import com.weather.pangea.overlay.MultiLinePath
import com.weather.pangea.overlay.MultiPolygonPath
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.PolygonPath

object DefaultFeatureStyler :
    FeatureStyler {
    /**
     * Always returns a one-element list. Points use a 5.0 marker, and lines, polygons and circles
     * (with their multi forms) become paths that wrap the geometry itself. Any other geometry type
     * falls back to a 10.0 circle marker at the center of its bounds, so unknown geometries still
     * produce an overlay rather than throwing.
     */
    override fun style(feature: Feature): List<Overlay> =
        listOf(
            when (val geometry = feature.geometry) {
                is GeoPoint -> CircleMarker(5.0, geometry)
                is MultiGeoPoint -> MultiCircleMarker(5.0, geometry)
                is GeoLine -> LinePath(geometry)
                is MultiGeoLine -> MultiLinePath(geometry)
                is GeoPolygon -> PolygonPath(geometry)
                is MultiGeoPolygon -> MultiPolygonPath(geometry)
                is GeoCircle -> CirclePath(geometry)
                is MultiGeoCircle -> MultiCirclePath(geometry)
                else -> CircleMarker(10.0, geometry.bounds.center)
            }
        )
}
