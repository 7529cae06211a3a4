/*
 * Cache lookup outcome that carries the radar sweep found for a request.
 */
package com.weather.pangea.source

import com.weather.pangea.data.RadarSweep

internal class RadarCacheHit(internal val radarSweep: RadarSweep) : RadarCacheResult()
