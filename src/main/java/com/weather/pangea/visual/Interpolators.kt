/*
 * Shared function values that blend a start and a stop value by a fraction. Some are built by
 * their matching Fn factory. The others call lerp on numeric parts and rebuild the result type.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.core.lerp
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.toMeters

val interpolateDouble: (Double, Double, Double) -> Double = interpolateDoubleFn()
val interpolateFloat: (Float, Float, Double) -> Float = interpolateFloatFn()
val interpolateInt: (Int, Int, Double) -> Int = interpolateIntFn()
/**
 * Lerps in Double, then toLong truncates toward zero, so blending 0 and 3 at 0.5 gives 1.
 */
val interpolateLong: (Long, Long, Double) -> Long = { start, stop, fraction ->
    lerp(start.toDouble(), stop.toDouble(), fraction).toLong()
}
val interpolatePoint: (Point, Point, Double) -> Point = interpolatePointFn()
val interpolateSize: (Size, Size, Double) -> Size = interpolateSizeFn()
val interpolateColor: (Int, Int, Double) -> Int = interpolateColorFn()
val interpolateGeoBounds: (GeoBounds, GeoBounds, Double) -> GeoBounds = interpolateGeoBoundsFn()
/**
 * Blends longitude and latitude separately as plain degree values, and blends the radius in
 * meters.
 */
val interpolateGeoCircle = { start: GeoCircle, stop: GeoCircle, fraction: Double ->
    GeoCircle(
        origin = GeoPoint(
            lerp(start.origin.longitude, stop.origin.longitude, fraction),
            lerp(start.origin.latitude, stop.origin.latitude, fraction)
        ),
        radius = lerp(
            start.radius.meters,
            stop.radius.meters,
            fraction
        ).toMeters()
    )
}
val interpolateGeoPoint: (GeoPoint, GeoPoint, Double) -> GeoPoint = interpolateGeoPointFn()
/**
 * Converts both distances to meters, lerps them, and wraps the result back into a Distance.
 */
val interpolateDistance: (Distance, Distance, Double) -> Distance = { start, stop, fraction ->
    lerp(start.meters, stop.meters, fraction).toMeters()
}
