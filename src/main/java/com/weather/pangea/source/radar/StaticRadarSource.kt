package com.weather.pangea.source.radar

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.StaticProgress

/**
 * A [RadarSource] backed by static data.
 * @param sweeps The current sweeps.
 * @param id The ID of this source.
 */
@ExperimentalPangeaApi
public class StaticRadarSource @JvmOverloads constructor(
    sweeps: List<RadarSweep>,
    id: String = nextId("static-radar-source")
) : RadarSource(id) {
    public constructor(
        sweeps: List<RadarSweep>,
        options: StaticRadarSourceOptions
    ) : this(sweeps, options.id ?: nextId("static-radar-source"))

    public var sweeps: List<RadarSweep> = sweeps
        private set

    /**
     * Bumped on every real change. A fetch whose token equals the current value returns null.
     */
    private var iteration = 0L

    init {
        // Static data exists from construction, so the source is ready at once.
        markReady()
    }

    /**
     * The sweep angles that can be fetched for each validity present in the source.
     * This is left blank for static radar.
     */
    override val sweepAngles: Map<DataTime, List<Double>> = emptyMap()

    /**
     * Fetches the radar for the provided [options].
     */
    override fun fetch(
        options: RadarFetchOptions,
        callback: (FetchProgress<List<RadarSweep>>) -> Unit
    ): FetchProgress<List<RadarSweep>>? {
        // Any? is compared to a Long by equals, so an Int token with the same number never
        // matches.
        if (options.token == iteration) {
            return null
        }
        return StaticProgress(iteration, sweeps)
    }

    /**
     * Modifies the sweeps for this static source and invokes the changed event.
     */
    public fun change(sweeps: List<RadarSweep>) {
        // Equal lists leave the iteration unchanged and fire no changed event, so repeating the
        // same data triggers nothing.
        if (this.sweeps != sweeps) {
            this.sweeps = sweeps
            iteration++
            changedSource.trigger(Unit)
        }
    }
}
