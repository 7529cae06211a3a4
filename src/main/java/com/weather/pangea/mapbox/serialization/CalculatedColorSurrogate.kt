/*
 * Base for the serializable color forms, each converting itself into a CalculatedColor.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedColor
import kotlinx.serialization.Serializable

@Serializable
public sealed class CalculatedColorSurrogate {
    internal abstract fun toCalculatedColor(): CalculatedColor
}
