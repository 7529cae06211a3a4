/*
 * Exposes the renderer's nearest and linear interpolation modes as untyped values.
 */
@file:JvmName("AndroidInterpolationModeKt")

package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.InterpolationMode

internal val interpolationModeNearest: Any = InterpolationMode.NEAREST

internal val interpolationModeLinear: Any = InterpolationMode.LINEAR
