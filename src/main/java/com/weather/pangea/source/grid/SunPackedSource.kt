package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant

private const val DEFAULT_TILE_LIMIT = 20

/**
 * A time that is not DataTimeInstant returns the template unchanged. If runtime is null, {rt}
 * stays literal text.
 */
private fun String.replaceTime(time: DataTime): String {
    val instant = time as? DataTimeInstant ?: return this
    val out = this.replace("{t}", instant.instant.toEpochMilliseconds().toString())
    return instant.runtime?.let { out.replace("{rt}", it.toEpochMilliseconds().toString()) } ?: out
}
