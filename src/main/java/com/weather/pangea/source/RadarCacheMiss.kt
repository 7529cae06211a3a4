/*
 * Cache lookup outcome that carries the radar request instead of a sweep.
 */
package com.weather.pangea.source

internal class RadarCacheMiss(internal val request: LoadingRadarCache.RadarRequest) : RadarCacheResult()
