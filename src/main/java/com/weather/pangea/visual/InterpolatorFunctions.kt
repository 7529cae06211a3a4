@file:JvmName("InterpolatorFunctionsKt")

package com.weather.pangea.visual

import android.graphics.Color
import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.core.lerp
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import kotlin.math.roundToInt

/** Blends two doubles: fraction 0 gives start, 1 gives stop. */
fun interpolateDoubleFn(): (Double, Double, Double) -> Double = { start, stop, fraction ->
    lerp(start, stop, fraction)
}

/** Blends two floats. */
fun interpolateFloatFn(): (Float, Float, Double) -> Float = { start, stop, fraction ->
    lerp(start.toDouble(), stop.toDouble(), fraction).toFloat()
}

/** Blends two ints, rounding to the nearest. */
fun interpolateIntFn(): (Int, Int, Double) -> Int = { start, stop, fraction ->
    lerp(start.toDouble(), stop.toDouble(), fraction).roundToInt()
}

/** Blends two points coordinate by coordinate. */
fun interpolatePointFn(): (Point, Point, Double) -> Point = { start, stop, fraction ->
    Point(lerp(start.x, stop.x, fraction), lerp(start.y, stop.y, fraction))
}

/** Blends two sizes dimension by dimension. */
fun interpolateSizeFn(): (Size, Size, Double) -> Size = { start, stop, fraction ->
    Size(lerp(start.width, stop.width, fraction), lerp(start.height, stop.height, fraction))
}

/** Blends two ARGB colors channel by channel. */
fun interpolateColorFn(): (Int, Int, Double) -> Int = { start, stop, fraction ->
    fun channel(from: Int, to: Int) = lerp(from.toDouble(), to.toDouble(), fraction).roundToInt()
    Color.argb(
        channel(Color.alpha(start), Color.alpha(stop)),
        channel(Color.red(start), Color.red(stop)),
        channel(Color.green(start), Color.green(stop)),
        channel(Color.blue(start), Color.blue(stop))
    )
}

/** Blends two bounds edge by edge, as plain numbers. */
fun interpolateGeoBoundsFn(): (GeoBounds, GeoBounds, Double) -> GeoBounds = { start, stop, fraction ->
    GeoBounds(
        lerp(start.west, stop.west, fraction),
        lerp(start.south, stop.south, fraction),
        lerp(start.east, stop.east, fraction),
        lerp(start.north, stop.north, fraction)
    )
}

/** Blends two points as plain numbers; 170 to -170 at 0.5 gives 0. */
fun interpolateGeoPointFn(): (GeoPoint, GeoPoint, Double) -> GeoPoint = { start, stop, fraction ->
    GeoPoint(lerp(start.longitude, stop.longitude, fraction), lerp(start.latitude, stop.latitude, fraction))
}
