/*
 * Sealed base for the grid style types, each of which builds its own GridStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.GridStyle
import kotlinx.serialization.Serializable

@Serializable
sealed class GridStyleDto {
    internal abstract fun toStyle(): GridStyle
}
