/*
 * Holds one product's metadata: its maximum zoom, its bounding box and a series of timestamp
 * entries. Each entry is either an observation or a forecast run. calculateTimeSequences turns
 * that series into the TimeSequence list that the raster source passes to its temporal state, so
 * how runs and observations are grouped here decides which times can be requested.
 */
package com.weather.pangea.source.raster

import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
internal class SunRasterProduct(
    internal val maxZoom: Int,
    internal val bb: SunRasterGeoBounds,
    private val series: List<SunRasterTime>
) {
    /**
     * Groups forecast timestamps by run, newest run first. Without any forecast runs,
     * a single sequence with no runtime holds all observed timestamps.
     */
    internal fun calculateTimeSequences(validity: Validity): List<TimeSequence> {
        // Observation times, collected only from entries that have no forecast list.
        val dataTimestamps = mutableListOf<DataTimeInstant>()
        val runs = mutableListOf<TimeSequence>()
        series.forEach { sunRasterTime ->
            val forecastedTimestamps = sunRasterTime.fts
            if (forecastedTimestamps == null) {
                // ts is in epoch seconds; each observation gets the caller's validity and no
                // runtime.
                dataTimestamps.add(DataTimeInstant(Instant.fromEpochSeconds(sunRasterTime.ts), validity))
            } else {
                // An entry with fts is a run: ts is the run time and each fts value is a forecast
                // valid time in epoch seconds.
                val runTimestamp = Instant.fromEpochSeconds(sunRasterTime.ts)
                // Example: ts=100 with fts=[200,300] gives one sequence with runtime 100 that
                // holds times 300 then 200.
                val runDataTimestamps = forecastedTimestamps.map {
                    DataTimeInstant(Instant.fromEpochSeconds(it), validity, runTimestamp)
                }.sortedDescending().toList()

                runs.add(
                    TimeSequence(runTimestamp, runDataTimestamps)
                )
            }
        }

        // Observations are returned only when no entry had fts; once any run exists, observation
        // entries are left out.
        if (runs.isEmpty()) {
            return listOf(TimeSequence(null, dataTimestamps.sortedDescending()))
        } else if (runs.size > 1) {
            // Runs are ordered by runtime, newest first; a single run needs no sort.
            runs.sortByDescending { it.runtime }
        }

        return runs
    }
}
