/*
 * Contract for sources that turn geographic bounds, a list of zoom levels and a range of instants
 * into a list of offline units.
 */
package com.weather.pangea.source

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.geography.GeoBounds
import kotlinx.datetime.Instant

@ExperimentalPangeaApi
interface Offlineable {
    @ExperimentalPangeaApi
    fun calculateOfflineUnits(bounds: GeoBounds, zoomLevels: List<Int>, times: ComparableRange<Instant>): List<OfflineUnit>
}
