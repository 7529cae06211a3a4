/*
 * Interpolates camera options for transitions, blending altitude, position and target separately,
 * and builds a Transition preloaded with that interpolator.
 */
package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.transition.KeyFrame
import com.weather.pangea.transition.Transition
import com.weather.pangea.visual.interpolateDistance
import com.weather.pangea.visual.interpolateGeoPoint

private fun <ValueT : Any> interpolateNullable(
    from: ValueT?,
    to: ValueT?,
    ratio: Double,
    delegate: (ValueT, ValueT, Double) -> ValueT
) = when {
    // When one side is null the other is returned unchanged whatever the ratio, so a null start
    // and an end altitude of 500 give 500 even at ratio 0.1. Both null yields null.
    from == null -> to
    to == null -> from
    else -> delegate(from, to, ratio)
}

/**
 * Each field is blended on its own, so a missing altitude does not affect position or target.
 */
@ExperimentalPangeaApi
fun interpolateCameraOptions(
    from: CameraOptions,
    to: CameraOptions,
    ratio: Double
) = CameraOptions(
    interpolateNullable(from.altitude, to.altitude, ratio, interpolateDistance),
    interpolateNullable(from.position, to.position, ratio, interpolateGeoPoint),
    interpolateNullable(from.target, to.target, ratio, interpolateGeoPoint)
)

/**
 * Creates a pre-loaded Transition with the [interpolateCameraOptions] Interpolator.
 */
@Suppress("FunctionName")
@ExperimentalPangeaApi
fun CameraOptionsTransition(
    startValue: CameraOptions,
    keyFrames: List<KeyFrame<CameraOptions>>,
    isReversed: Boolean = false,
    playRate: TimeSpan? = null,
    onChange: (CameraOptions) -> Unit = {}
) = Transition(startValue, keyFrames, ::interpolateCameraOptions, isReversed, playRate, onChange)
