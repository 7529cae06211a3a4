@file:JvmName("SunTimeStringKt")

package com.weather.pangea.source

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange
import com.weather.pangea.data.Feature

/**
 * The time of this feature as the SUN services write it: "runtime/time:iteration" or
 * "runtime/start-end:iteration" in epoch milliseconds, runtime and iteration only when known.
 * Null for a feature without time.
 */
val Feature.sunTimeString: String?
    get() = time?.sunTimeString

private val DataTime.sunTimeString: String
    get() {
        val time = when (this) {
            is DataTimeInstant -> instant.toEpochMilliseconds().toString()
            is DataTimeRange -> "${range.start.toEpochMilliseconds()}-${range.endInclusive.toEpochMilliseconds()}"
        }
        val runtimePrefix = runtime?.let { "${it.toEpochMilliseconds()}/" }.orEmpty()
        val iterationSuffix = iteration?.let { ":$it" }.orEmpty()
        return "$runtimePrefix$time$iterationSuffix"
    }
