/*
 * Holds an image scale as a zoom-based calculated value, defaulting to ONE when omitted, and wraps
 * it into an ImageScale.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.ImageScale
import kotlinx.serialization.Serializable

@Serializable
internal class ImageScaleDto(
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class) private val scale: CalculatedDouble = ONE
) {

    fun toImageScale(): ImageScale {
        return ImageScale(scale)
    }
}
