/*
 * Holds an optional Bitmap and a useDefault flag. As a data class, its equality compares both
 * fields.
 */
package com.weather.pangea.mapbox.internal

import android.graphics.Bitmap
import com.weather.pangea.core.InternalPangeaApi

@InternalPangeaApi
public data class PuckImage(
    internal val image: Bitmap?,
    internal val useDefault: Boolean,
)
