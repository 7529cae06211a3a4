package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Font

/**
 * Single shared Font instance holding all of Font's constructor defaults.
 */
private val DEFAULT_FONT = Font()
/**
 * Zero displacement on both axes.
 */
private val DEFAULT_OFFSET = Point(0.0, 0.0)
