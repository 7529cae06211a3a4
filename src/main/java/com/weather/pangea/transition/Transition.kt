package com.weather.pangea.transition

import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.visual.interpolateColor
import com.weather.pangea.visual.interpolateDistance
import com.weather.pangea.visual.interpolateDouble
import com.weather.pangea.visual.interpolateFloat
import com.weather.pangea.visual.interpolateGeoBounds
import com.weather.pangea.visual.interpolateGeoCircle
import com.weather.pangea.visual.interpolateGeoPoint
import com.weather.pangea.visual.interpolateInt
import com.weather.pangea.visual.interpolateLong
import com.weather.pangea.visual.interpolatePoint
import com.weather.pangea.visual.interpolateSize

/**
 * Each factory in this file fixes the value type and its interpolator, then forwards the other
 * arguments to Transition in the same order. By default the transition runs forward, passes a null
 * play rate and ignores value changes.
 */
fun DoubleTransition(startValue: Double,
                     keyFrames: List<KeyFrame<Double>>,
                     isReversed: Boolean = false,
                     playRate: TimeSpan? = null,
                     onChange: (Double) -> Unit = {}): Transition<Double> = Transition(
        startValue,
        keyFrames,
        interpolateDouble,
        isReversed,
        playRate,
        onChange
)

/**
 * The key frame list is handed to Transition as given, without copying, sorting or checking for an
 * empty list.
 */
fun FloatTransition(startValue: Float,
                     keyFrames: List<KeyFrame<Float>>,
                     isReversed: Boolean = false,
                     playRate: TimeSpan? = null,
                     onChange: (Float) -> Unit = {}): Transition<Float> = Transition(
        startValue,
        keyFrames,
        interpolateFloat,
        isReversed,
        playRate,
        onChange
)

/**
 * Plain numeric interpolation. For packed color values use ColorTransition, which has this same
 * signature.
 */
fun IntTransition(startValue: Int,
                  keyFrames: List<KeyFrame<Int>>,
                  isReversed: Boolean = false,
                  playRate: TimeSpan? = null,
                  onChange: (Int) -> Unit = {}): Transition<Int> = Transition(
        startValue,
        keyFrames,
        interpolateInt,
        isReversed,
        playRate,
        onChange
)


fun LongTransition(startValue: Long,
                   keyFrames: List<KeyFrame<Long>>,
                   isReversed: Boolean = false,
                   playRate: TimeSpan? = null,
                   onChange: (Long) -> Unit = {}): Transition<Long> = Transition(
        startValue,
        keyFrames,
        interpolateLong,
        isReversed,
        playRate,
        onChange
)

fun PointTransition(startValue: Point,
                    keyFrames: List<KeyFrame<Point>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (Point) -> Unit = {}): Transition<Point> = Transition(
        startValue,
        keyFrames,
        interpolatePoint,
        isReversed,
        playRate,
        onChange
)

fun SizeTransition(startValue: Size,
                   keyFrames: List<KeyFrame<Size>>,
                   isReversed: Boolean = false,
                   playRate: TimeSpan? = null,
                   onChange: (Size) -> Unit = {}): Transition<Size> = Transition(
        startValue,
        keyFrames,
        interpolateSize,
        isReversed,
        playRate,
        onChange
)

/**
 * Uses the same Int value type as IntTransition, but in-between values come from interpolateColor
 * instead of interpolateInt. Picking the wrong factory changes every intermediate value.
 */
fun ColorTransition(startValue: Int,
                    keyFrames: List<KeyFrame<Int>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (Int) -> Unit = {}): Transition<Int> = Transition(
        startValue,
        keyFrames,
        interpolateColor,
        isReversed,
        playRate,
        onChange
)

/**
 * Each geographic factory leaves the blending rule to its interpolator in the visual package. The
 * factory itself adds no checks on the key frames.
 */
fun GeoBoundsTransition(startValue: GeoBounds,
                    keyFrames: List<KeyFrame<GeoBounds>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (GeoBounds) -> Unit = {}): Transition<GeoBounds> = Transition(
        startValue,
        keyFrames,
        interpolateGeoBounds,
        isReversed,
        playRate,
        onChange
)

/**
 * This has the same shape as the other factories. Only the interpolator decides how values between
 * key frames are placed.
 */
fun GeoPointTransition(startValue: GeoPoint,
                                keyFrames: List<KeyFrame<GeoPoint>>,
                                isReversed: Boolean = false,
                                playRate: TimeSpan? = null,
                                onChange: (GeoPoint) -> Unit = {}): Transition<GeoPoint> = Transition(
        startValue,
        keyFrames,
        interpolateGeoPoint,
        isReversed,
        playRate,
        onChange
)

fun GeoCircleTransition(startValue: GeoCircle,
                        keyFrames: List<KeyFrame<GeoCircle>>,
                        isReversed: Boolean = false,
                        playRate: TimeSpan? = null,
                        onChange: (GeoCircle) -> Unit = {}): Transition<GeoCircle> = Transition(
        startValue,
        keyFrames,
        interpolateGeoCircle,
        isReversed,
        playRate,
        onChange
)

fun DistanceTransition(startValue: Distance,
                        keyFrames: List<KeyFrame<Distance>>,
                        isReversed: Boolean = false,
                        playRate: TimeSpan? = null,
                        onChange: (Distance) -> Unit = {}): Transition<Distance> = Transition(
        startValue,
        keyFrames,
        interpolateDistance,
        isReversed,
        playRate,
        onChange
)
