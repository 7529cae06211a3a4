package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.source.Tileset

fun getDataTime(tileset: Tileset): Long =
    getDataTime(tileset.time)

fun getDataTime(tile: DataTile<*>): Long =
    getDataTime(tile.time)

/**
 * Only a DataTimeInstant yields epoch milliseconds; a null time or any other DataTime kind gives
 * 0.
 */
fun getDataTime(time: DataTime?): Long =
    (time as? DataTimeInstant)?.instant?.toEpochMilliseconds() ?: 0L
