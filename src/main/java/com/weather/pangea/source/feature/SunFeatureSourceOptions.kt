/*
 * Gathers settings for building a feature Source through mutable properties and chainable
 * with-methods. Each with-method sets one property on this same instance and returns it, so calls
 * can be chained in any order and a later call overwrites an earlier one. Eleven properties start
 * as null, while slideSequence, coroutineContext and filter start with concrete defaults. No value
 * is checked or range-limited here.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.time.TimeSpan

import kotlin.ReplaceWith
import kotlin.coroutines.CoroutineContext
import kotlin.ranges.IntRange

import kotlinx.coroutines.Dispatchers

/**
 * Options for creating a Source for a feature product.
 */
class SunFeatureSourceOptions {

    var id: String? = null
    var tileLimit: Int? = null
    var pollingRate: TimeSpan? = null
    var declutterEnabled: Boolean? = null
    var validityPrecision: TimeSpan? = null
    var validity: Validity? = null

    var keyZoomLevels: List<Int>? = null

    /**
     * Has no backing field: reads and writes go straight to keyZoomLevels, so setting either one
     * replaces the value seen through the other.
     */
    @Deprecated("Use keyZoomLevels", ReplaceWith("keyZoomLevels"))
    var pyramidPolicy: List<Int>?
        get() = keyZoomLevels
        set(value) { keyZoomLevels = value }

    var zoomRange: IntRange? = null
    /**
     * Starts as true rather than null, so it holds true unless withSlideSequence(false) is called.
     */
    var slideSequence = true
    var endpoint: String? = null
    var coroutineContext: CoroutineContext = Dispatchers.Main
    /**
     * Takes a list of data times and returns a list; its default is whatever Source.unfiltered()
     * supplies.
     */
    var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()

    /**
     * Earliest validity for the source
     */
    var earliestValidity: Validity? =null

    /**
     * latest in time for the source
     */
    var latestValidity: Validity? =null

    /**
     * Takes a non-null id, so this call cannot clear an id that was set earlier.
     */
    fun withId(id: String) = apply { this.id = id }
    fun withTileLimit(tileLimit: Int) = apply { this.tileLimit = tileLimit }
    fun withPollingRate(pollingRate: TimeSpan) = apply { this.pollingRate = pollingRate }
    fun withDeclutterEnabled(declutterEnabled: Boolean) = apply { this.declutterEnabled = declutterEnabled }
    fun withValidityPrecision(validityPrecision: TimeSpan) = apply { this.validityPrecision = validityPrecision }
    /**
     * Accepts null, so a validity set earlier can be cleared, as can the zoom and validity-bound
     * settings below.
     */
    fun withValidity(validity: Validity?) = apply { this.validity = validity }
    fun withKeyZoomLevels(keyZoomLevels: List<Int>?) = apply { this.keyZoomLevels = keyZoomLevels }
    @Deprecated("Use withKeyZoomLevel", ReplaceWith("this.withKeyZoomLevels(pyramidPolicy)"))
    fun withPyramidPolicy(pyramidPolicy: List<Int>?) = apply { this.keyZoomLevels = pyramidPolicy }
    fun withZoomRange(zoomRange: IntRange?) = apply { this.zoomRange = zoomRange }
    fun withSlideSequence(slideSequence: Boolean) = apply { this.slideSequence = slideSequence }
    fun withEndpoint(endpoint: String) = apply { this.endpoint = endpoint }
    fun withCoroutineContext(coroutineContext: CoroutineContext) = apply { this.coroutineContext = coroutineContext }
    fun withFilter(filter: (List<DataTime>) -> List<DataTime>) = apply { this.filter = filter }
    fun withEarliestValidity(earliestValidity: Validity?) = apply { this.earliestValidity = earliestValidity }
    fun withLatestValidity(latestValidity: Validity?) = apply { this.latestValidity = latestValidity }
}
