/*
 * Default fill opacity, shared by FillStyle and its options builder.
 */
@file:JvmName("FillStyleKt")

package com.weather.pangea.visual

internal const val DEFAULT_OPACITY = 0.5
