package com.weather.pangea.source.radar

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.source.radar.schema.parseVolumeSection
import com.weather.pangea.source.radar.schema.toRadarSweep
import com.weather.pangea.time.TimeSpan
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Class that holds the options that are used to create a [SunRadarSource].
 */
public class SunRadarSourceOptions {
    /**
     * The endpoint where this source will fetch radar data.
     */
    public var endpoint: String = "https://api.example/v2/radar"

    /**
     * The desired polling rate, if you wish to continuously poll for new data after the initial fetch.
     */
    public var pollingRate: TimeSpan? = null

    /**
     * The desired size of each pool of cached tilesets in the source.
     */
    public var cacheLimit: Int = 20

    /**
     * The amount of future and past data to fetch from the timestamps when fetching.
     */
    public var validity: Validity = Validity.INFINITE_FORWARD

    /**
     * The coroutine context that the source will run on.
     */
    public var coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * An optional ID to assign to the source.
     */
    public var id: String? = null

    /**
     * An optional filter to apply to the source's timestamps.
     */
    public var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()

    /**
     * An optional earliest validity for past timestamps.
     * This will be coerced into the range [-[validity.past], 0]
     */
    public var earliestValidity: Validity? = null

    /**
     * An optional latest validity for future timestamps
     * This will be coerced into the range [0, [validity.future]]
     */
    public var latestValidity: Validity? = null

    /**
     * The parser used to convert raw PUP data into a [RadarSweep]
     */
    public var radarSweepParser: (DataTime, Double, ByteArray) -> RadarSweep? = { time, angle, data ->
        parseVolumeSection(data)?.toRadarSweep(time, angle)
    }

    /**
     * Each with* method changes this instance rather than copying it, and returns it so calls can
     * be chained.
     */
    public fun withEndpoint(endpoint: String): SunRadarSourceOptions = apply { this.endpoint = endpoint }

    /**
     * Null restores the default of no polling rate.
     */
    public fun withPollingRate(pollingRate: TimeSpan?): SunRadarSourceOptions = apply {
        this.pollingRate = pollingRate
    }

    /**
     * Stored as given; no bounds are applied here.
     */
    public fun withCacheLimit(cacheLimit: Int): SunRadarSourceOptions = apply { this.cacheLimit = cacheLimit }

    public fun withValidity(validity: Validity): SunRadarSourceOptions = apply { this.validity = validity }

    public fun withCoroutineContext(coroutineContext: CoroutineContext): SunRadarSourceOptions = apply {
        this.coroutineContext = coroutineContext
    }

    /**
     * Unlike the property, this takes a non-null id, so clearing it means assigning the property
     * directly.
     */
    public fun withId(id: String): SunRadarSourceOptions = apply { this.id = id }

    public fun withFilter(filter: (List<DataTime>) -> List<DataTime>): SunRadarSourceOptions = apply {
        this.filter = filter
    }

    /**
     * Only stores the value; no coercion against validity happens here, so calling it before or
     * after withValidity gives the same result.
     */
    public fun withEarliestValidity(earliestValidity: Validity?): SunRadarSourceOptions = apply {
        this.earliestValidity = earliestValidity
    }

    /**
     * Null removes the bound. As with the earliest bound, nothing is coerced here.
     */
    public fun withLatestValidity(latestValidity: Validity?): SunRadarSourceOptions = apply {
        this.latestValidity = latestValidity
    }

    /**
     * Replaces the default parser entirely. That default returns null whenever parseVolumeSection
     * finds no section.
     */
    public fun withRadarParser(radarSweepParser: (DataTime, Double, ByteArray) -> RadarSweep?):
        SunRadarSourceOptions = apply { this.radarSweepParser = radarSweepParser }
}
