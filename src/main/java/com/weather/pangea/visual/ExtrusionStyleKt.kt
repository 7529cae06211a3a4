/*
 * Shared zero-metre distance used as the default extrusion height and base.
 */
@file:JvmName("ExtrusionStyleKt")

package com.weather.pangea.visual

import com.weather.pangea.geography.toMeters

internal val MINIMUM_DISTANCE = 0.0.toMeters()
