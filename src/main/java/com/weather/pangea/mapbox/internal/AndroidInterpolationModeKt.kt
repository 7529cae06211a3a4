@file:JvmName("AndroidInterpolationModeKt")

package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.InterpolationMode

/**
 * Declared as Any, so callers get an opaque value rather than the renderer type.
 */
internal val InterpolationModeNearest: Any = InterpolationMode.NEAREST

internal val InterpolationModeLinear: Any = InterpolationMode.LINEAR
