@file:JvmName("OverlayLayerDtoKt")

package com.weather.pangea.mapbox.serialization

/**
 * Appended to the global log tag on overlay layer import warnings.
 */
internal const val TAG = "OverlayLayerImport"
