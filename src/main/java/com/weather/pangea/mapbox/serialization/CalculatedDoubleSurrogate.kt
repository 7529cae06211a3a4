/*
 * Sealed base for number forms that can be serialized; each subclass rebuilds its CalculatedDouble
 * through toCalculatedDouble.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import kotlinx.serialization.Serializable

@Serializable
sealed class CalculatedDoubleSurrogate {
    internal abstract fun toCalculatedDouble(): CalculatedDouble
}
