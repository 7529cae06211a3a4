/*
 * Reads the serial name "GridContourStyle" and rebuilds a GridContourStyle from nested options,
 * which default to an empty options object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.GridContourStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable representation of a [GridContourStyle].
 */
@SerialName("GridContourStyle")
@Serializable
class GridContourStyleDto(private val options: GridContourStyleOptionsDto = GridContourStyleOptionsDto()) : GridStyleDto() {

    /**
     * Each call constructs a new style from freshly converted options.
     */
    override fun toStyle() = GridContourStyle(options.toOptions())
}
