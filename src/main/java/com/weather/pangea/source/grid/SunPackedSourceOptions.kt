/*
 * Mutable settings for the SunPackedSource constructor that takes options; each with* method sets
 * one field and returns this same instance, so calls can be chained. That constructor reads every
 * field once, so changing this object afterward does not affect a source already built. Defaults
 * match the source's own constructor defaults.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.time.TimeSpan
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class SunPackedSourceOptions {
    /**
     * Base tiler URL; the source appends the packed info path to it to build its metadata request.
     */
    var endpoint = "https://api.weather.com/v2/tiler"
    var slideSequence = true
    /**
     * Null makes the source poll metadata every minute.
     */
    var pollingRate: TimeSpan? = null
    /**
     * Maximum simultaneous tile downloads; 0 or lower may stall them.
     */
    var tileLimit = 20
    var validity: Validity = Validity.INFINITE_FORWARD
    var coroutineContext: CoroutineContext = Dispatchers.Main
    var earliestValidity: Validity? = null
    var latestValidity: Validity? = null
    /**
     * Null makes the source generate an id prefixed sun-packed-source.
     */
    var id: String? = null

    /**
     * Null lets the source take units from product metadata.
     */
    var units: Any? = null
    var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()

    fun withEndpoint(endpoint: String): SunPackedSourceOptions {
        this.endpoint = endpoint
        return this
    }

    fun withSlideSequence(slideSequence: Boolean): SunPackedSourceOptions {
        this.slideSequence = slideSequence
        return this
    }

    fun withPollingRate(pollingRate: TimeSpan?): SunPackedSourceOptions {
        this.pollingRate = pollingRate
        return this
    }

    fun withTileLimit(tileLimit: Int): SunPackedSourceOptions {
        this.tileLimit = tileLimit
        return this
    }

    fun withValidity(validity: Validity): SunPackedSourceOptions {
        this.validity = validity
        return this
    }

    fun withUnits(units: Any?): SunPackedSourceOptions {
        this.units = units
        return this
    }

    fun withCoroutineContext(coroutineContext: CoroutineContext): SunPackedSourceOptions {
        this.coroutineContext = coroutineContext
        return this
    }

    fun withId(id: String): SunPackedSourceOptions {
        this.id = id
        return this
    }

    fun withFilter(filter: (List<DataTime>) -> List<DataTime>): SunPackedSourceOptions {
        this.filter = filter
        return this
    }

    fun withEarliestValidity(earliestValidity: Validity?): SunPackedSourceOptions {
        this.earliestValidity = earliestValidity
        return this
    }

    fun withLatestValidity(latestValidity: Validity?): SunPackedSourceOptions {
        this.latestValidity = latestValidity
        return this
    }
}
