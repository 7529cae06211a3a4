/*
 * Reduces any DataTime to one start and one end instant for the Source filters: an instant serves
 * as both, and a range gives its bounds.
 */
@file:JvmName("SourceKt")

package com.weather.pangea.source

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange

internal fun DataTime.getStart() = when (this) {
    is DataTimeInstant -> instant
    is DataTimeRange -> range.start
}

internal fun DataTime.getEnd() = when (this) {
    is DataTimeInstant -> instant
    is DataTimeRange -> range.endInclusive
}
