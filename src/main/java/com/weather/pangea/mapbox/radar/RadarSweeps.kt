/*
 * Wraps a sweep list in a data class so ThreadedReference can hold it as one value.
 */
package com.weather.pangea.mapbox.radar

import com.weather.pangea.data.RadarSweep

internal data class RadarSweeps(internal val sweeps: List<RadarSweep>)
