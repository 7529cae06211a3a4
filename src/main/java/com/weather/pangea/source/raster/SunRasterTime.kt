/*
 * Serializable holder pairing one ts value with an optional fts array.
 */
package com.weather.pangea.source.raster

import kotlinx.serialization.Serializable

@Serializable
internal class SunRasterTime(
    internal val ts: Long,
    internal val fts: LongArray? = null
)
