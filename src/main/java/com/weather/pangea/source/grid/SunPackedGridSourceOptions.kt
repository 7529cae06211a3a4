/*
 * Holds settings for a packed grid source as mutable properties with defaults; each with-method
 * assigns one property and returns the same instance through apply, so calls chain and a later
 * call overwrites an earlier one.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class SunPackedGridSourceOptions {

    var tileLimit = 100

    var units: Any? = null

    /**
     * Defaults to the main dispatcher, while backgroundContext defaults to Dispatchers.Default.
     */
    var coroutineContext: CoroutineContext = Dispatchers.Main

    var backgroundContext: CoroutineContext = Dispatchers.Default

    var validity = Validity.INFINITE_FORWARD

    var overzoom = 6

    var interpolation = SunGridInterpolation.BICUBIC

    /**
     * Defaults to Source.unfiltered(); a custom filter takes a list of DataTime and returns the
     * list used in its place.
     */
    var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()

    /**
     * Both bounds start null, and their with-methods accept null, so a bound can be cleared again.
     */
    var earliestValidity: Validity? = null

    var latestValidity: Validity? = null

    var id: String? = null

    fun withId(id: String) = apply {
        this.id = id
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    fun withTileLimit(tileLimit: Int) = apply {
        this.tileLimit = tileLimit
    }

    fun withUnits(units: Any?) = apply {
        this.units = units
    }

    fun withCoroutineContext(coroutineContext: CoroutineContext) = apply {
        this.coroutineContext = coroutineContext
    }

    fun withBackgroundContext(backgroundContext: CoroutineContext) = apply {
        this.backgroundContext = backgroundContext
    }

    fun withValidity(validity: Validity) = apply {
        this.validity = validity
    }

    fun withOverzoom(overzoom: Int) = apply {
        this.overzoom = overzoom
    }

    fun withInterpolation(interpolation: SunGridInterpolation) = apply {
        this.interpolation = interpolation
    }

    fun withFilter(filter: (List<DataTime>) -> List<DataTime>) = apply {
        this.filter = filter
    }

    fun withEarliestValidity(earliestValidity: Validity?) = apply {
        this.earliestValidity = earliestValidity
    }

    fun withLatestValidity(latestValidity: Validity?) = apply {
        this.latestValidity = latestValidity
    }
}
