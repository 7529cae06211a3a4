/*
 * Sealed root for radar styles, so its set of subtypes is closed.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
sealed class RadarStyle
