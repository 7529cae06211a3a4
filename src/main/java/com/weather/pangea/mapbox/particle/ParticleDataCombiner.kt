/*
 * Merges two data buffers, plus an optional style buffer, into one buffer, or returns null.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DataBuffer

internal fun interface ParticleDataCombiner {

    fun combine(
        buffer1: DataBuffer,
        buffer2: DataBuffer,
        styleBuffer: DataBuffer?
    ): DataBuffer?
}
