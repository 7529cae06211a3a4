/*
 * Shared DoubleLiteral constant holding the value 1.0.
 */
@file:JvmName("ScaleSerializerKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleLiteral

internal val ONE = DoubleLiteral(1.0)
