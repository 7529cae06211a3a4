/*
 * Declares the hook through which a RadarLayer hands each fetched list of radar sweeps to
 * rendering code via bind.
 */
package com.weather.pangea.layer.radar

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.layer.LayerAdapter

@ExperimentalPangeaApi
@InternalPangeaApi
interface RadarAdapter : LayerAdapter {
    val layer: RadarLayer

    fun bind(sweeps: List<RadarSweep>)
}
