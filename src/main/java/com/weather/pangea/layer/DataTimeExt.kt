package com.weather.pangea.layer

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange
import kotlinx.datetime.Instant

/**
 * The time a log line shows for this data time: its instant, or its range as start–end.
 */
internal val DataTime.logText: String
    get() = when (this) {
        is DataTimeInstant -> instant.toString()
        is DataTimeRange -> "${range.start}-${range.endInclusive}"
    }

/**
 * The earliest time this data time stands for.
 */
internal val DataTime.earliestTime: Instant
    get() = when (this) {
        is DataTimeInstant -> instant
        is DataTimeRange -> range.start
    }

/**
 * The latest time this data time stands for.
 */
internal val DataTime.lastestTime: Instant
    get() = when (this) {
        is DataTimeInstant -> instant
        is DataTimeRange -> range.endInclusive
    }
