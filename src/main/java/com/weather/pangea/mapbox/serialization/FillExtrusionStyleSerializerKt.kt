package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.toMeters

/**
 * The minimum distance, zero meters.
 */
internal val MINIMUM_DISTANCE: Distance = 0.0.toMeters()
