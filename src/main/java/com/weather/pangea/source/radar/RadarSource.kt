package com.weather.pangea.source.radar

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source

/**
 * A [Source] that provides radar data.
 * @param id The ID of this source
 */
@ExperimentalPangeaApi
public abstract class RadarSource(id: String) : Source(id) {

    /**
     * Fetches the radar for the provided [options].
     */
    public abstract fun fetch(
        options: RadarFetchOptions = RadarFetchOptions(),
        callback: (FetchProgress<List<RadarSweep>>) -> Unit = {}
    ): FetchProgress<List<RadarSweep>>?

    /**
     * The sweep angles that can be fetched for each validity present in the source.
     */
    public abstract val sweepAngles: Map<DataTime, List<Double>>
}
